package com.cynenix.qz.bean

/**
 * 城市的区域（商圈）；id 为空表示全城
 */
class RegionBean {
    var id: String? = null
    var name: String? = null
}
