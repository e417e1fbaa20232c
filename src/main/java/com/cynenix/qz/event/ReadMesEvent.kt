package com.cynenix.qz.event

/**
 * 描述: 已读消息件通知
 */
class ReadMesEvent : BaseBusEvent() {
}
