package com.cynenix.qz.bean

/**
 * 品牌（电影页的品牌列表与影院品牌相同）
 */
typealias BrandBean = CinemaBrand
