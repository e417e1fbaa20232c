package com.cynenix.qz.bean

/**
 * 小程序分享内容；pageParam 为小程序页面路径
 */
class ShareBean {
    var picUrl: String? = null
    var title: String? = null
    var desc: String? = null
    var pageParam: String? = null
}
