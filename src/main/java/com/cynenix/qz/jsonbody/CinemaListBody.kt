package com.cynenix.qz.jsonbody

/**
 * 影院列表请求；为空的筛选项不发送
 */
class CinemaListBody {
    var regionId: String? = null
    var cinemaName: String? = null
    var lon: String? = null
    var lat: String? = null
    var cityId: String? = null
    var pageIndex: Int = 0
    var pageSize: Int = 0
    var movieId: String? = null
    var date: Int? = null
}
