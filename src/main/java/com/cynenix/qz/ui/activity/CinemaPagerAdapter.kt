/*
 * Pages through films with one CinemaFilmFragment for each MovieBean.
 */
package com.cynenix.qz.ui.activity

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.cynenix.qz.bean.MovieBean

/**
 * Only the visible page is resumed; the other pages stay started.
 */
class CinemaPagerAdapter(fm: FragmentManager, private val list: List<MovieBean>) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int) = CinemaFilmFragment.newInstance(list[position])
    override fun getCount() = list.size
}
