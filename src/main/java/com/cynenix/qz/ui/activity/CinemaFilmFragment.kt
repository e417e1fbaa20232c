/*
 * Shows one film's poster in a fragment. newInstance stores the MovieBean as a serializable
 * argument. Once the activity exists, onActivityCreated reads the film back, logs it and has Glide
 * load its picture into imageView.
 */
package com.cynenix.qz.ui.activity

import android.os.Bundle

import com.bumptech.glide.Glide
import com.cynenix.qz.R
import com.cynenix.qz.bean.MovieBean
import com.cynenix.qz.common.BaseFragment
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.fragment_cinema_film.*

class CinemaFilmFragment : BaseFragment() {

    override fun initKotlinView() {
        imageView.setOnClickListener {}
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_cinema_film
    }

    companion object {
        private const val EXTRA_FILM = "EXTRA_FILM"

        fun newInstance(obj: MovieBean): CinemaFilmFragment {
            val fragment = CinemaFilmFragment()
            val bundle = Bundle()
            bundle.putSerializable(EXTRA_FILM, obj)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing argument gives null, and the cast to non-null MovieBean throws, so the
        // fragment must be built through newInstance.
        val film = arguments?.getSerializable(EXTRA_FILM) as MovieBean
        Logger.d(film)
        Glide.with(this.imageView).load(film.pic).into(imageView)
    }
}
