package com.cynenix.qz.bean

/**
 * 影院品牌
 */
class CinemaBrand {
    var name: String? = null
}
