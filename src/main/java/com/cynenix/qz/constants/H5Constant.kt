package com.cynenix.qz.constants

/**
 * 描述: h5地址
 */
object H5Constant {
    /**收益统计*/
    val EARNINGS_STATISTICS = "http://view.site.example/"
}
