package com.cynenix.qz.bean

/**
 * 影片详情；versionTypes 以空格分隔，publishDate 如 "2019-10-01 00:00:00"
 */
class MovieDetails {
    var versionTypes: String = ""
    var pic: String? = null
    var name: String? = null
    var grade: String = ""
    var like: String = ""
    var filmTypes: String? = null
    var duration: String? = null
    var publishDate: String = ""
    var intro: String? = null
}
