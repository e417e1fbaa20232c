package com.cynenix.qz.bean

/**
 * 影院及其上映的影片
 */
class CinemaMovie {
    var name: String? = null
    var address: String? = null
    var list: List<MovieBean> = emptyList()
}
