package com.cynenix.qz.bean

/**
 * 粉丝数：一级粉丝总数、今日新增
 */
class UserFans {
    var allFansCountOfLevelOne: String? = null
    var riseCountOfToday: Int = 0
}
