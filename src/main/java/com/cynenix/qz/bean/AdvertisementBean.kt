package com.cynenix.qz.bean

/**
 * 广告：图片与点击打开的小程序页面路径
 */
class AdvertisementBean {
    var imageUrl: String? = null
    var path: String = ""
}
