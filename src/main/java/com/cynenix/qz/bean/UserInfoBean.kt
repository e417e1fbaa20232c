package com.cynenix.qz.bean

/**
 * 用户信息；wx 为空表示未绑定微信，roles 含 "supplier" 为供应商
 */
class UserInfoBean {
    var userId: Int = 0
    var user: User = User()
    var wx: Wx? = null
    var roles: List<String>? = null

    class User {
        var id: Int = 0
        var mobile: String? = null
        var befId: String? = null
        var nickname: String? = null
        var level: Int = 0
        var invitationCode: String? = null
    }

    class Wx {
        var wxHeadImgUrl: String? = null
        var wxNickname: String? = null
        var befWxNo: String? = null
    }
}
