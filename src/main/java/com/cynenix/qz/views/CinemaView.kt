/*
 * View contract in the MVP layer that receives cinema lists together with region and brand lists.
 */
package com.cynenix.qz.views

import com.cynenix.qz.bean.CinemaBean
import com.cynenix.qz.bean.CinemaBrand
import com.cynenix.qz.bean.RegionBean
import com.cynenix.qz.common.mvp.BaseView

interface CinemaView:BaseView{
    fun resultCinemaList(list:List<CinemaBean>)
    fun getRegionList(list:List<RegionBean>)
    fun getBrandList(list:List<CinemaBrand>)
}
