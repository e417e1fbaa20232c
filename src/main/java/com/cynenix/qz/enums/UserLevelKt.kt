@file:JvmName("UserLevelKt")

package com.cynenix.qz.enums

/**
 * Any level outside 0..3 maps to UNKNOWEN; keep in step with UserLevel.level.
 */
fun parseUserLevel(level: Int) = when (level) {
    0 -> UserLevel.XIAO_BAI
    1 -> UserLevel.XIAO_ER
    2 -> UserLevel.ZHANG_GUI
    3 -> UserLevel.DIAN_ZHANG
    else -> UserLevel.UNKNOWEN
}
