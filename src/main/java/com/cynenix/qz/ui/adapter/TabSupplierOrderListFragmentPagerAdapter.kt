/*
 * Serves fixed supplier order fragments to a pager and titles each tab from the EOrderSupplierType
 * at the same position.
 */
package com.cynenix.qz.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.cynenix.qz.enums.EOrderSupplierType

class TabSupplierOrderListFragmentPagerAdapter(fm: FragmentManager, val list: List<Fragment>, val tabList: List<EOrderSupplierType>) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return list[position]
    }

    /**
     * The page count comes from list alone, so tabList needs at least that many entries.
     */
    override fun getCount(): Int {
        return list.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabList[position].text
    }
}
