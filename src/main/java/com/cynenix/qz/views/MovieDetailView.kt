/*
 * View contract that receives movie details plus region, brand, cinema and date lists, and saves
 * images to the gallery.
 */
package com.cynenix.qz.views

import com.cynenix.qz.bean.CinemaBean
import com.cynenix.qz.bean.CinemaBrand
import com.cynenix.qz.bean.DateBean
import com.cynenix.qz.bean.MovieDetails
import com.cynenix.qz.bean.RegionBean
import com.cynenix.qz.common.mvp.BaseView

interface MovieDetailView:BaseView{
    fun resultDetail(movie: MovieDetails)
    fun resultRegionList(list:List<RegionBean>)
    fun resultBrandList(list:List<CinemaBrand>)
    fun resultCinemaList(list:List<CinemaBean>)
    fun resultDay(list:List<DateBean>)
    /**
     * Matches the signature of MainView.saveImage2Gallery.
     */
    fun saveImage2Gallery(filePath: String): Boolean

}
