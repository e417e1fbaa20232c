/*
 * Fan list filters, each pairing a numeric type code with its label.
 */
package com.cynenix.qz.enums

/**
 * 描述: 粉丝类型
 */
enum class EFansType(val type: Int, val text: String) {
    All(0, "全部粉丝"),
    NEW_FAN(5, "今日新增")
}
