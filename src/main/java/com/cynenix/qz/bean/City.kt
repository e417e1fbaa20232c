package com.cynenix.qz.bean

import com.cynenix.qz.ui.ItemLayoutEnum
import com.cynenix.qz.weight.decoration.RecyclerItem

/**
 * 城市；letter 为所在字母分组
 */
class City : RecyclerItem {
    var id: String = ""
    var name: String = ""
    var letter: String = ""

    override fun getItemType() = ItemLayoutEnum.CITY_ITEM
}
