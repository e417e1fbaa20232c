/*
 * Shows the supplier's orders as four tabbed pages, each a SupplierOrderListFragment for one order
 * status. launch only opens this screen for a logged-in user and passes the tab to open. onCreate
 * builds the tabs first, then attaches the pager adapter and jumps to that tab. tabList and
 * fragments are parallel lists, so position i in each describes the same page. tabChanged reads
 * tabList by tab position to restyle titles as the selection moves.
 */
package com.cynenix.qz.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.cynenix.qz.R
import com.cynenix.qz.common.ToolbarActivity
import com.cynenix.qz.common.user.UserManager
import com.cynenix.qz.enums.EOrderSupplierType
import com.cynenix.qz.presenters.DefaultPresenter
import com.cynenix.qz.ui.adapter.TabSupplierOrderListFragmentPagerAdapter
import com.cynenix.qz.ui.fragment.order.SupplierOrderListFragment
import kotlinx.android.synthetic.main.activity_order_list.*

class OrderSupplierListActivity : ToolbarActivity<DefaultPresenter>() {
    companion object {
        private const val EXTRA_SELECTED_INDEX = "EXTRA_SELECTED_INDEX"

        /**
         * Starts this screen only when UserManager reports a login; otherwise it opens
         * LoginActivity and the index is dropped.
         */
        fun launch(context: Context, index: Int = 0) {
            if (UserManager.isLogin()) {
                context.startActivity(Intent(context, OrderSupplierListActivity::class.java).also {
                    it.putExtra(EXTRA_SELECTED_INDEX, index)
                })
            } else {
                LoginActivity.launch(context)
            }
        }
    }

    // Lazy so the intent is read only once the activity exists; a missing extra opens the first
    // tab.
    private val selectedIndex by lazy { intent.getIntExtra(EXTRA_SELECTED_INDEX, 0) }

    // Must keep the same order and size as fragments, since titles are looked up by page position
    // both in the adapter and in tabChanged.
    private val tabList = mutableListOf(
        EOrderSupplierType.All, EOrderSupplierType.DAI_CHU_PIAO,
        EOrderSupplierType.YI_CHU_PIAO, EOrderSupplierType.YI_TUI_KUAN
    )

    private val fragments: List<Fragment> = mutableListOf(
        SupplierOrderListFragment.newInstance(SupplierOrderListFragment.QUAN_BU),
        SupplierOrderListFragment.newInstance(SupplierOrderListFragment.DAI_CHU_PIAO),
        SupplierOrderListFragment.newInstance(SupplierOrderListFragment.YI_CHU_PIAO),
        SupplierOrderListFragment.newInstance(SupplierOrderListFragment.YI_TUI_KUAN)
    )

    override fun getLayoutId(): Int {
        return R.layout.activity_order_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("我的订单")
        newTabs()
        setupFragments()
    }

    private fun setupFragments() {
        view_pager.adapter =
            TabSupplierOrderListFragmentPagerAdapter(supportFragmentManager, fragments, tabList)
        // A limit equal to the page count keeps every fragment once it is created, so switching
        // tabs does not rebuild its list.
        view_pager.offscreenPageLimit = fragments.size
        // This runs after newTabs, so the tab selection it causes reaches the listener registered
        // there.
        view_pager.currentItem = selectedIndex
    }

    private fun newTabs() {
        var index = 0
        for (type in tabList) {
            tab_layout.newTab().apply {
                this.tag = index
                setCustomView(R.layout.layout_tab_order_list)
                tab_layout.addTab(this)
                val addedTab = tab_layout.getTabAt(index)
                val tabView = addedTab!!.customView
                val title = tabView!!.findViewById<TextView>(R.id.tv_tab_text)
                title.text = type.text
                ++index
                if (index == selectedIndex) {
                    title.paint.isFakeBoldText = true
                }
            }
        }
        // Reselecting a tab does nothing; only a change of tab restyles the titles.
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tabChanged(tab, false)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tabChanged(tab, true)
            }

        })
        tab_layout.setupWithViewPager(view_pager)
    }

    private fun tabChanged(tab: TabLayout.Tab?, selected: Boolean) {
        tab?.apply {
            // A tab without a custom view gets the tab layout inflated here before its title is
            // written.
            if (tab.customView == null) {
                tab.setCustomView(R.layout.layout_tab_order_list)
            }
            val tabView = tab.customView
            val tvTabText = tabView?.findViewById<TextView>(R.id.tv_tab_text)
            tvTabText?.text = tabList[position].text
            tvTabText?.setTextColor(Color.BLACK)
            // Example: moving from tab 0 to tab 2 sets tab 0's title to 14sp normal and tab 2's
            // title, taken from tabList[2], to 16sp bold.
            tvTabText?.textSize = if (selected) 16f else 14f
            tvTabText?.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }
}
