/*
 * Shows supplier orders in three tabs, each backed by a SupplierOrderListFragment for one order
 * state, paged by a ViewPager. tabList and fragments are parallel lists: index 0 of one matches
 * index 0 of the other, and tabChanged looks up tab text by tab position in tabList. onCreate
 * builds the tabs first and then sets the pager adapter. newTabs ends by linking the TabLayout to
 * the ViewPager and adding a listener that restyles tabs as the selection changes.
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

class OrderSupplierGrableListActivity : ToolbarActivity<DefaultPresenter>() {

    companion object {
        fun launch(context: Context) {
            if (UserManager.isLogin()) {
                context.startActivity(Intent(context, OrderSupplierGrableListActivity::class.java))
            } else {
                LoginActivity.launch(context)
            }
        }
    }

    // Order must match fragments and the adapter's pages, because tab position indexes this list.
    private val tabList: MutableList<EOrderSupplierType> =
        mutableListOf(EOrderSupplierType.DAI_QIANG_DAN, EOrderSupplierType.JING_BIAO_ZHONG, EOrderSupplierType.YI_QU_XIAO)
    private val fragments: List<Fragment> =
        mutableListOf(
            SupplierOrderListFragment.newInstance(SupplierOrderListFragment.DAI_QIANG_DAN),
            SupplierOrderListFragment.newInstance(SupplierOrderListFragment.JING_BIAO_ZHONG),
            SupplierOrderListFragment.newInstance(SupplierOrderListFragment.YI_QU_XIAO)
        )

    override fun getLayoutId(): Int {
        return R.layout.activity_order_list
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("待抢单")
        newTabs()
        setupFragments()
    }

    private fun setupFragments() {
        val mTabOrderListAdapter =
            TabSupplierOrderListFragmentPagerAdapter(supportFragmentManager, fragments, tabList)
        view_pager.adapter = mTabOrderListAdapter
        // With three pages and a limit of 3, every fragment stays in memory, so switching tabs
        // does not rebuild them.
        view_pager.offscreenPageLimit = fragments.size
    }

    private fun newTabs() {
        tabList.forEachIndexed { index, eOrderType ->
            tab_layout.newTab().apply {
                // Each tab gets a custom view whose text comes from its EOrderSupplierType.
                tag = index
                setCustomView(R.layout.layout_tab_order_list)
                tab_layout.addTab(this)
            }
            tab_layout.getTabAt(index)!!.apply {
                val tabText: TextView = customView!!.findViewById(R.id.tv_tab_text)
                tabText.text = eOrderType.text
                // Only the first tab starts bold, since it is the initially selected one.
                if (index == 0) {
                    tabText.paint.apply {
                        isFakeBoldText = true
                    }
                }
            }
        }

        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
                tabChanged(p0, false)
            }

            override fun onTabSelected(p0: TabLayout.Tab?) {
                tabChanged(p0, true)
            }
        })

        // setupWithViewPager repopulates the tabs from the pager adapter, which replaces the tabs
        // built above; tabChanged copes with tabs that have no custom view.
        tab_layout.setupWithViewPager(view_pager)
    }

    // Restyles one tab: selected tabs are 16sp and bold, unselected tabs are 14sp and normal, and
    // both are black, with text taken from tabList[position].
    private fun tabChanged(tab: TabLayout.Tab?, isSelected: Boolean) {
        tab?.apply {
            // Tabs recreated from the pager adapter have no custom view, so one is inflated here
            // before styling.
            if (tab.customView == null) {
                tab.setCustomView(R.layout.layout_tab_order_list)
            }
            (customView?.findViewById(R.id.tv_tab_text) as TextView?).apply {
                this?.text = tabList[position].text
                this?.setTextColor(Color.BLACK)
                this?.textSize = if (isSelected) 16F else 14F
                this?.typeface = if (isSelected) {
                    Typeface.DEFAULT_BOLD
                } else {
                    Typeface.DEFAULT
                }
            }
        }
    }
}
