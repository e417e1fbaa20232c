/*
 * Shows the user's orders as four tabbed lists, one per entry in tabList. onCreate builds custom
 * tab views first, then attaches a pager whose adapter pairs fragments with tabList by index, so
 * the two lists must keep the same length and order. A selection listener restyles the tab text as
 * tabs gain or lose selection. launch is the entry point: it opens the screen only for a logged-in
 * user and passes the starting page index as an extra.
 */
package com.cynenix.qz.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.widget.TextView

import com.cynenix.qz.enums.OrderStatus
import com.google.android.material.tabs.TabLayout
import com.cynenix.qz.R
import com.cynenix.qz.common.ToolbarActivity
import com.cynenix.qz.common.user.UserManager
import com.cynenix.qz.enums.EOrderUserType
import com.cynenix.qz.presenters.DefaultPresenter
import com.cynenix.qz.ui.adapter.TabUserOrderListFragmentPagerAdapter
import com.cynenix.qz.ui.fragment.order.UserOrderListFragment

import kotlinx.android.synthetic.main.activity_order_list.*

class OrderUserListActivity :
    ToolbarActivity<DefaultPresenter>() {

    // Tab labels in display order. tabChanged indexes this list by tab position, so entry i must
    // describe fragments[i].
    private val tabList =
        mutableListOf(
            EOrderUserType.All, EOrderUserType.DAI_CHU_PIAO, EOrderUserType.YI_CHU_PIAO,
            EOrderUserType.YI_CANCEL
        )

    // One list fragment per order status, created eagerly with the activity. Each index lines up
    // with tabList.
    private val fragments = mutableListOf(
        UserOrderListFragment.newInstance(OrderStatus.ALL),
        UserOrderListFragment.newInstance(OrderStatus.TOBE_DARW),
        UserOrderListFragment.newInstance(OrderStatus.DRAWED),
        UserOrderListFragment.newInstance(OrderStatus.CANCELED)
    )

    // Page to open first, read from the launch extra. It is 0 (the first tab) when the extra is
    // absent.
    private val selectedIndex by lazy { intent.getIntExtra(EXTRA_SELECTED_INDEX, 0) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "我的订单"
        newTabs()
        setupFragments()
    }

    private fun setupFragments() {
        view_pager.adapter = TabUserOrderListFragmentPagerAdapter(
            supportFragmentManager, fragments,
            tabList
        )
        // Keeps all four pages alive, so switching tabs does not destroy the views of off-screen
        // fragments.
        view_pager.offscreenPageLimit = fragments.size
        // Opens the page requested through launch. For example, launch(ctx, 2) shows the third
        // tab.
        view_pager.currentItem = selectedIndex
    }

    private fun newTabs() {
        var itemIndex = 0;
        tabList.forEach {
            val tab = tab_layout.newTab()
            // The tag records the tab's position in tabList.
            tab.tag = itemIndex
            tab.setCustomView(R.layout.layout_tab_order_list)
            tab_layout.addTab(tab)
            val view = tab_layout.getTabAt(itemIndex)!!.customView!!
            view.findViewById<TextView>(R.id.tv_tab_text).also { textView ->
                textView.text = it.text
                itemIndex++
                if (itemIndex == selectedIndex) {
                    textView.paint.isFakeBoldText = true
                }
            }
        }
        // Only selection changes restyle the text. Reselecting the current tab does nothing.
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tabChanged(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tabChanged(tab, false)
            }

        })
        // Links tab clicks and page swipes. Tabs may be repopulated from the adapter, so
        // tabChanged re-inflates the custom view for any tab that lacks one.
        tab_layout.setupWithViewPager(view_pager)
    }

    // Restyles one tab: a selected tab gets 16sp bold black text and an unselected one gets 14sp
    // regular text. A null tab is ignored. The label comes from tabList by tab.position, so tab
    // positions must match the list.
    private fun tabChanged(tab: TabLayout.Tab?, isSelected: Boolean) {
        if (tab == null) {
            return
        }
        if (tab.customView == null) {
            tab.setCustomView(R.layout.layout_tab_order_list)
        }
        tab.customView?.run {
            val textView = this.findViewById<TextView>(R.id.tv_tab_text)
            textView?.text = tabList[tab.position].text
            textView?.setTextColor(Color.BLACK)
            textView?.textSize = if (isSelected) 16F else 14F
            textView?.typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }

    companion object {
        private var EXTRA_SELECTED_INDEX = "EXTRA_SELECTED_INDEX"

        /**
         * Users who are not logged in are sent to LoginActivity instead, and the requested index
         * is not carried over.
         */
        fun launch(context: Context, selectedIndex: Int = 0) {
            if (UserManager.isLogin()) {
                val intent = Intent(context, OrderUserListActivity::class.java)
                intent.putExtra(EXTRA_SELECTED_INDEX, selectedIndex)
                context.startActivity(intent)
            } else {
                LoginActivity.launch(context)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_list
    }
}
