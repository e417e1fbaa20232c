package com.cynenix.qz.bean

/**
 * 收益：累计结算、今日结算
 */
class UserSummaryBean {
    var total: String? = null
    var settleOfToday: String? = null
}
