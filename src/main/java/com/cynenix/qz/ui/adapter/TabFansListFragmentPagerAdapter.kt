/*
 * Supplies the fans tab pager with prebuilt FansFragment pages and titles each tab from the
 * EFansType at the same index.
 */
package com.cynenix.qz.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.cynenix.qz.enums.EFansType
import com.cynenix.qz.ui.fragment.FansFragment

class TabFansListFragmentPagerAdapter(fm: FragmentManager, val listUser: List<FansFragment>, val tabList: List<EFansType>) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return listUser[position]
    }

    override fun getCount(): Int {
        return listUser.size
    }

    /**
     * tabList is read by the page index, so it must hold at least as many entries as listUser.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return tabList[position].text
    }
}
