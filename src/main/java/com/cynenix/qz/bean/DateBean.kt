package com.cynenix.qz.bean

/**
 * 排期日期：星期、月、日
 */
class DateBean {
    var week: String? = null
    var month: String? = null
    var day: String? = null
}
