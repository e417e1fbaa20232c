package com.cynenix.qz.event

/**
 * 描述: 登录
 */
class LoginSuccessEvent : BaseBusEvent() {
}
