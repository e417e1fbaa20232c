package com.cynenix.qz.bean

/**
 * 座位；status "LK" 为已售，love 0 普通、1/2 情侣座左/右；show、center 由客户端设置
 */
class SeatBean {
    var row: String = ""
    var column: String = ""
    var name: String = ""
    var status: String? = null
    var love: Int = 0
    var show: String = ""
    var center: Boolean = false
}
