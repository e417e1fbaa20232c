package com.cynenix.qz.bean

import com.cynenix.qz.ui.ItemLayoutEnum
import com.cynenix.qz.weight.decoration.RecyclerItem

/**
 * 城市列表顶部：当前城市、历史城市、热门城市
 */
class CityHeadBean : RecyclerItem {
    var currentCity: City? = null
    var historyCitys: List<City>? = null
    var hotCitys: List<City> = emptyList()

    override fun getItemType() = ItemLayoutEnum.CITY_HEAD
}
