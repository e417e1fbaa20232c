/*
 * Maps numeric user levels to enum values with badge icons; parseUserLevel returns UNKNOWEN for
 * any code outside 0 to 3.
 */
package com.cynenix.qz.enums

import androidx.annotation.DrawableRes
import com.cynenix.qz.R

/**
 * Levels without a badge keep the default resId of 0.
 */
enum class UserLevel(val level: Int, @DrawableRes val resId: Int = 0) {
    UNKNOWEN(-1),
    XIAO_BAI(0),
    XIAO_ER(1, R.mipmap.ic_user_level_xiaoer),
    ZHANG_GUI(2, R.mipmap.ic_user_level_zhanggui),//掌柜
    DIAN_ZHANG(3, R.mipmap.ic_user_level_dongjia)//东家
}

fun parseUserLevel(level: Int) = when (level) {
    0 -> UserLevel.XIAO_BAI
    1 -> UserLevel.XIAO_ER
    2 -> UserLevel.ZHANG_GUI
    3 -> UserLevel.DIAN_ZHANG
    else -> UserLevel.UNKNOWEN
}
