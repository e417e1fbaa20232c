/*
 * Loads a cinema's movie list, a movie's available dates and its shows for one date, each on the
 * io thread through AsycnTransformer, and passes the results to CinemaDetailView. No method here
 * shows loading first. Each success callback hands over the data before calling loadComplete, and
 * errors go to ApiThrowableUtil.
 */
package com.cynenix.qz.presenters

import com.cynenix.qz.common.mvp.BasePresent
import com.cynenix.qz.model.CinemaModel
import com.cynenix.qz.model.MovieModel
import com.cynenix.qz.net.trasformer.AsycnTransformer
import com.cynenix.qz.utils.ApiThrowableUtil

class CinemaDetailPresenter : BasePresent<CinemaDetailView>() {

    private val model: CinemaModel by lazy { CinemaModel() }
    private val movieModel: MovieModel by lazy { MovieModel() }

    fun loadCinemaMovieList(cinemaId: String) {
        model.loadCinemaMovieList(cinemaId)
                .compose(AsycnTransformer())
                .subscribe({
                    mView.loadCinemaMovieList(it)
                    mView.loadComplete()
                }, {
                    ApiThrowableUtil.throwable(mView, it)
                })
    }

    /**
     * The argument order differs between these calls. loadMovieDate takes movieId first, while
     * loadMovieShows below takes cinemaId first.
     */
    fun getMovieDay(movieId: String, cinemaId: String) {
        movieModel.loadMovieDate(movieId, cinemaId)
                .compose(AsycnTransformer())
                .subscribe({
                    mView.getMovieDay(it)
                    mView.loadComplete()
                }, {
                    ApiThrowableUtil.throwable(mView, it)
                })
    }


    fun getMovieShows(cinemaId: String, movieId: String, date: Int) {
        movieModel.loadMovieShows(cinemaId, movieId, date)
                .compose(AsycnTransformer())
                .subscribe({
                    mView.getMovieShows(it)
                    mView.loadComplete()
                }, {
                    ApiThrowableUtil.throwable(mView, it)
                })
    }


}
