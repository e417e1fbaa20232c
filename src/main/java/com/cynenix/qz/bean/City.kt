package com.cynenix.qz.bean

import com.cynenix.qz.ui.ItemLayoutEnum
import com.cynenix.qz.weight.decoration.RecyclerItem

/**
 * 城市；letter 为所在字母分组。未定位时的当前城市默认为北京
 */
class City : RecyclerItem {
    var id: String = "1"
    var name: String = "北京"
    var letter: String = "B"

    override fun getItemType() = ItemLayoutEnum.CITY_ITEM
}
