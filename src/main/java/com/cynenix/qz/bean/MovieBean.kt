package com.cynenix.qz.bean

import java.io.Serializable

/**
 * 影片列表项；status 1 购票，0 预售，其他已结束
 */
class MovieBean : Serializable {
    var id: String = ""
    var name: String? = null
    var pic: String = ""
    var grade: String? = null
    var like: String? = null
    var director: String? = null
    var cast: String? = null
    var duration: String? = null
    var filmType: String? = null
    var versionTypes: String? = null
    var status: Int = 0
}
