package com.cynenix.qz.bean

/**
 * 场次的座位图；行列范围和单价均为数字字符串
 */
class ShowSeatBean {
    var cinemaName: String? = null
    var movieInformation: String? = null
    var hallName: String? = null
    var movieName: String? = null
    var maxRow: String? = null
    var maxColumn: String? = null
    var minRow: String? = null
    var minColumn: String? = null
    var price: String? = null
    var list: List<SeatBean> = emptyList()
}
