package com.cynenix.qz.bean

/**
 * 场次；name 为影厅，status 0 购票，1 停售，2 预售
 */
class MovieShowsBean {
    var id: String = ""
    var startAt: String? = null
    var endAt: String? = null
    var showType: String? = null
    var name: String? = null
    var price: String? = null
    var commission: String? = null
    var marketPrice: String? = null
    var status: Int = 0
}
