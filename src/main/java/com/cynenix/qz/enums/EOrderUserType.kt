/*
 * User order status filters; -1 selects all, and -5 marks cancelled.
 */
package com.cynenix.qz.enums

/**
 * 描述: 用户订单状态
 */
enum class EOrderUserType(val type: Int, val text: String) {
    All(-1, "全部"),
    DAI_CHU_PIAO(5, "待出票"),
    YI_CHU_PIAO(10, "已出票"),
    YI_CANCEL(-5, "已取消");
}
