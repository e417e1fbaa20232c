package com.cynenix.qz.bean

/**
 * 粉丝
 */
class FansBean {
    var wxHeadImgUrl: String? = null
    var wxNickname: String? = null
    var createTime: String? = null
}
