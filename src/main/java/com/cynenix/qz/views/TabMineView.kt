/*
 * View contract that receives user info, order and supplier-order statistics, advertisements and a
 * share-failure signal.
 */
package com.cynenix.qz.views

import com.cynenix.qz.bean.AdvertisementBean
import com.cynenix.qz.bean.MyOrderStatisticsInfo
import com.cynenix.qz.bean.MySupplierOrderStatisticsInfo
import com.cynenix.qz.bean.UserFans
import com.cynenix.qz.bean.UserInfoBean
import com.cynenix.qz.bean.UserSummaryBean
import com.cynenix.qz.common.mvp.BaseView

interface TabMineView:BaseView{
    /**
     * Summary and fans arrive together in one call rather than separately.
     */
    fun loadSummaryAndFans(userSummaryBean: UserSummaryBean, fans: UserFans)
    fun onUserInfoSuccess(userInfo: UserInfoBean)
    fun selfOrderStatistics(statisticsInfo: MyOrderStatisticsInfo)
    fun mySupplierOrderStatisticsInfo(info: MySupplierOrderStatisticsInfo)
    fun onAdvertisement(list: List<AdvertisementBean>)
    /**
     * Same failure callback as MainView.shareFailure.
     */
    fun shareFailure()

}
