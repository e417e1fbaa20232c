package com.cynenix.qz.bean

/**
 * 订单（用户与供应商两端共用）。status：0 待支付，5 待出票，10 已出票，15 交易成功，-5 已取消；
 * drawStatus（供应商）：-10000 未报价，0 竞标中，5 中标待出票，10 已出票，-5 已取消，-6 已结束
 */
class OrderDetails {
    var id: Int = 0
    var orderNo: String = ""
    var status: Int = 0
    var statusDesc: String? = null
    var pic: String? = null
    var filmName: String? = null
    var showTime: String? = null
    var versionTypes: String? = null
    var cinemaName: String? = null
    var cinemaCity: String? = null
    var cinemaAddr: String? = null
    var hallName: String? = null
    var seatsDesc: String? = null
    var alternateSeatsRegionDesc: String? = null
    var userRemark: String? = null
    var unitPrice: String? = null
    var seatsCount: Int = 0
    var totalPrice: String? = null
    var createTime: String? = null
    var paymentTime: String? = null
    var drawTime: String? = null
    var supplierName: String = ""
    var durationOfDraw: String? = null
    var grabBillStatus: Int = 0
    var isCanUserCancel: Boolean = false
    var drawStatus: Int = 0
    var drawStatusDesc: String? = null
    var marketUnitPrice: String? = null
    var proposalPrice: String = ""
    var quotedPrice: String? = null
    var supplierQuotedUnitPrice: String? = null
    var isAcceptAdjust: Boolean = false
    var distanceToShow: String? = null
    var coupons: MutableList<CouponInfo>? = null
}
