/*
 * Screen callbacks fed by CinemaDetailPresenter: a CinemaMovie for the cinema, plus date and show
 * lists for a movie.
 */
package com.cynenix.qz.presenters

import com.cynenix.qz.bean.CinemaMovie
import com.cynenix.qz.bean.DateBean
import com.cynenix.qz.bean.MovieShowsBean
import com.cynenix.qz.common.mvp.BaseView

interface CinemaDetailView : BaseView {

    fun loadCinemaMovieList(movie: CinemaMovie)

    fun getMovieDay(list: List<DateBean>)

    fun getMovieShows(list: List<MovieShowsBean>)
}
