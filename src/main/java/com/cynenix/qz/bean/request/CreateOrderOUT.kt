package com.cynenix.qz.bean.request

import com.cynenix.qz.bean.SeatBean

/**
 * 下单请求：所选座位、一次性 token、是否接受调座、座位数/区域选项与分区边界
 */
class CreateOrderOUT {
    var showId: String? = null
    var seats: List<SeatBean>? = null
    var seatsCount: Int = 0
    var token: String? = null
    var acceptAdjust: Boolean = false
    var agreeList: List<AgreeList>? = null
    var candidateList: List<AgreeList>? = null
    var regionX: List<String>? = null
    var regionY: List<String>? = null

    /** 座位选项（复选框）的状态与文字 */
    class AgreeList {
        var isDisabled: Boolean = false
        var isSelected: Boolean = false
        var name: String? = null
    }
}
