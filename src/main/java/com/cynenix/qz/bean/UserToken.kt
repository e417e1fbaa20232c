package com.cynenix.qz.bean

/**
 * 登录凭证：accessToken 随请求发送，refreshToken 用于刷新 accessToken
 */
class UserToken {
    var accessToken: String = ""
    var refreshToken: String? = null
    var isNewUser: Boolean = false
}
