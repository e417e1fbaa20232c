/*
 * View contract that receives brand and movie lists, typed MutableList<out ...> so lists of
 * subtypes are accepted.
 */
package com.cynenix.qz.views

import com.cynenix.qz.bean.BrandBean
import com.cynenix.qz.bean.MovieBean
import com.cynenix.qz.common.mvp.BaseView

interface TabMovieView:BaseView{
    fun resultBrandList(list:MutableList<out BrandBean>)
    fun resultMovieList(list:MutableList<out MovieBean>)
}
