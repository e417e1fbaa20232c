/*
 * Creates a fresh CinemaTicketFragment per page from the cinema id, movie id and page index, and
 * titles each tab with that date's week field; only the visible page is resumed.
 */
package com.cynenix.qz.ui.activity

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.cynenix.qz.bean.DateBean

/**
 * 影院排期：每个放映日一页 CinemaTicketFragment，date 为该日的下标(从 0 起)。
 */
class ShowsPagerAdapter(fm: FragmentManager, private val cinemaId: String, private val movieId: String,
        private val list: List<DateBean>) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int) = CinemaTicketFragment.newInstance(cinemaId, movieId, position)

    override fun getCount() = list.size

    override fun getPageTitle(position: Int) = list[position].week
}
