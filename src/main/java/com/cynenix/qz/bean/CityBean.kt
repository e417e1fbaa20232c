package com.cynenix.qz.bean

/**
 * 按首字母分组的城市
 */
class CityBean {
    var letter: String? = null
    var cityList: List<City> = emptyList()
}
