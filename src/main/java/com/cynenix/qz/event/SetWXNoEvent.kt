package com.cynenix.qz.event

/**
 * 描述: 设置微信通知event
 */
class SetWXNoEvent : BaseBusEvent() {
}
