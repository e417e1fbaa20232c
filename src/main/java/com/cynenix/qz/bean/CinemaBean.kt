package com.cynenix.qz.bean

/**
 * 影院列表项；price 为最低价，distance 为到当前位置的距离
 */
class CinemaBean {
    var id: String? = null
    var name: String? = null
    var price: String? = null
    var address: String? = null
    var distance: String? = null
    var recentStage: String? = null
}
