/*
 * Fetches cinema lists, business-region lists and brand lists through two lazily created models
 * and hands each result to the attached CinemaView. Successful requests end with loadComplete,
 * while region and brand failures are routed to ApiThrowableUtil.
 */
package com.cynenix.qz.presenters

import com.cynenix.qz.bean.CinemaBrand
import com.cynenix.qz.bean.RegionBean
import com.cynenix.qz.common.mvp.BasePresent
import com.cynenix.qz.jsonbody.CinemaListBody
import com.cynenix.qz.model.CinemaModel
import com.cynenix.qz.model.CityModel
import com.cynenix.qz.net.ApiException
import com.cynenix.qz.net.trasformer.AsycnTransformer
import com.cynenix.qz.utils.ApiThrowableUtil
import com.cynenix.qz.views.CinemaView

class CinemaPresenter : BasePresent<CinemaView>() {

    private val model by lazy { CinemaModel() }
    private val cityModel by lazy { CityModel() }

    // 加载数据
    fun loadData(regionId: String?, cinemaName: String?, longitude: String, latitude: String, cityId: String, pagerNum: Int, pagerSize: Int) {
        // Copies every argument into one request body; regionId and cinemaName may be null, and
        // the page values are passed through unchanged.
        val body = CinemaListBody()
        body.regionId = regionId
        body.cinemaName = cinemaName
        body.lon = longitude
        body.lat = latitude
        body.cityId = cityId
        body.pageIndex = pagerNum
        body.pageSize = pagerSize

        model.loadCinemaList(body).compose(AsycnTransformer()).subscribe({
            mView.loadComplete()
            mView.resultCinemaList(it)
        }, {
            // loadComplete also runs on failure so the view stops loading; only an ApiException
            // adds a toast, and any other error ends silently.
            mView.loadComplete()
            if (it is ApiException) {
                mView.showToastMes(it.msg)
            }
        })
    }

    // 加载商圈列表
    fun getRegionList(cityId: String) {
        cityModel.loadRegionList(cityId).subscribe({
            // A name-only entry 全城 is inserted at index 0 so it is listed before the server's
            // regions, which requires the emitted list to be mutable.
            val bean = RegionBean()
            bean.name = "全城"
            it.add(0, bean)
            mView.getRegionList(it)
            mView.loadComplete()
        }, {
            ApiThrowableUtil.throwable(mView, it)
        })
    }

    /**
     * 加载品牌列表
     */
    fun getBrandList() {
        model.loadCinemaBrandList().subscribe({
            val brand = CinemaBrand()
            brand.name = "品牌"
            it.add(0, brand)
            mView.getBrandList(it)
            mView.loadComplete()
        }, {
            ApiThrowableUtil.throwable(mView, it)
        })
    }

    fun filterByRegion(regionId: String) {

    }

    fun filterByBrand(brandId: String) {

    }
}
