/*
 * Shared constants: a list page size of 20 and two web page addresses.
 */
package com.cynenix.qz.constants

/**
 * 描述: 常量
 */
object Constant {
    const val PAGE_SIZE = 20
    const val H5_USER_PROTOCOL = "http://agreement.site.example/"
    // 隐私政策
    const val H5_PRIVATE_POLICY = "http://secret.site.example/"
}
