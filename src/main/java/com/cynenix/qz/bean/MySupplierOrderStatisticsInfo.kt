package com.cynenix.qz.bean

/**
 * 供应商订单统计：待抢单、待出票、未读消息数
 */
class MySupplierOrderStatisticsInfo {
    var grableCount: String? = null
    var winCount: String? = null
    var unReadMessageCount: String? = null
}
