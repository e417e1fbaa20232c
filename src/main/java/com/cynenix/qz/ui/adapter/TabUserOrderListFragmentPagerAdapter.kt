/*
 * Hands a pager its prebuilt UserOrderListFragment pages and takes each tab title from the
 * EOrderUserType at the matching index.
 */
package com.cynenix.qz.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.cynenix.qz.enums.EOrderUserType
import com.cynenix.qz.ui.fragment.order.UserOrderListFragment

class TabUserOrderListFragmentPagerAdapter(fm: FragmentManager, val listUser: List<UserOrderListFragment>, val tabList: List<EOrderUserType>) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return listUser[position]
    }

    /**
     * The page count follows listUser only, so tabList must be at least as long.
     */
    override fun getCount(): Int {
        return listUser.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabList[position].text
    }
}
