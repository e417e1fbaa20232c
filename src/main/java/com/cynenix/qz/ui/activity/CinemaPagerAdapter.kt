package com.cynenix.qz.ui.activity

import android.annotation.SuppressLint

import com.cynenix.qz.bean.MovieBean

@SuppressLint("WrongConstant")
class CinemaPagerAdapter(fm: androidx.fragment.app.FragmentManager, private val list: List<MovieBean>) : androidx.fragment.app.FragmentStatePagerAdapter(fm, androidx.fragment.app.FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int) = CinemaFilmFragment.newInstance(list[position])
    override fun getCount() = list.size
}
