/*
 * Supplier order status filters pairing a status code with a label; -1 means all.
 */
package com.cynenix.qz.enums

/**
 * 描述: 供应商订单状态
 */
enum class EOrderSupplierType(val type: Int, val text: String) {
    All(-1, "全部"),
    DAI_CHU_PIAO(5, "待出票"),
    YI_CHU_PIAO(10, "已出票"),
    YI_TUI_KUAN(-5, "已退款"),
    DAI_QIANG_DAN(15, "待抢单"),
    JING_BIAO_ZHONG(20, "竞标中"),
    YI_QU_XIAO(55, "已取消")
}
