/*
 * Shows a user's fans in two tabs, all fans and new fans, each backed by its own FansFragment in a
 * ViewPager. launch opens it only for a logged-in user. onCreate first builds custom tabs, then
 * attaches the pager adapter, and tab selection swaps the tab text between bold and normal.
 */
package com.cynenix.qz.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.widget.TextView

import com.google.android.material.tabs.TabLayout
import com.cynenix.qz.R
import com.cynenix.qz.common.ToolbarActivity
import com.cynenix.qz.common.user.UserManager
import com.cynenix.qz.enums.EFansType
import com.cynenix.qz.presenters.DefaultPresenter
import com.cynenix.qz.ui.adapter.TabFansListFragmentPagerAdapter
import com.cynenix.qz.ui.fragment.FansFragment

import androidx.viewpager.widget.ViewPager
import kotlinx.android.synthetic.main.activity_fans_list.*

class FansActivity : ToolbarActivity<DefaultPresenter>() {
    override fun getLayoutId(): Int = R.layout.activity_fans_list

    companion object {
        fun launch(context: Context) {
            //  如果登录就展示 如果没有登录就转到登录页面
            if (UserManager.isLogin()) {
                context.startActivity(Intent(context, FansActivity::class.java))
            } else {
                LoginActivity.launch(context)
            }
        }
    }

    // tabList and fragments are paired by index: position n in the pager shows fragments[n] with
    // the label of tabList[n].
    private val tabList: MutableList<EFansType> = mutableListOf(
        EFansType.All,
        EFansType.NEW_FAN
    )
    private val fragments: MutableList<FansFragment> = mutableListOf(
        FansFragment.newInstance(EFansType.All.type),
        FansFragment.newInstance(EFansType.NEW_FAN.type)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "粉丝"
        newTabs()
        setupFragments()
    }

    private fun setupFragments() {
        val adapter = TabFansListFragmentPagerAdapter(supportFragmentManager, fragments, tabList)
        val pager: ViewPager = findViewById(R.id.view_pager)
        pager.apply {
            this.adapter = adapter
            // With the limit equal to the page count, both fragments stay created while switching
            // tabs.
            offscreenPageLimit = fragments.size
        }
    }

    private fun newTabs() {
        var index = 0
        for (c in tabList) {
            val tab = tab_layout.newTab()
            tab.tag = index
            tab.setCustomView(R.layout.layout_tab_order_list)
            tab_layout.addTab(tab)
            // index still equals the new tab's position here, so getTabAt returns the tab just
            // added.
            val tabAt: TabLayout.Tab? = tab_layout.getTabAt(index)
            val view = tabAt!!.customView!!.findViewById<TextView>(R.id.tv_tab_text)
            view.text = c.text
            // The post-increment compares before counting up, so only the first tab, at index 0,
            // starts bold.
            if (index++ == 0) {
                view.paint.isFakeBoldText = true
            }
        }
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tabChanged(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tabChanged(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })
        // Linking the pager lets it drive tab selection. The TabLayout may rebuild its tabs from
        // the pager adapter, which is why tabChanged restores the custom view when it is absent.
        tab_layout.setupWithViewPager(view_pager)
    }

    private fun tabChanged(tab: TabLayout.Tab?, isSelected: Boolean) {
        if (tab != null) {

            if (tab.customView == null) {
                tab.setCustomView(R.layout.layout_tab_order_list)
            }
            val tabTextView = tab.customView?.findViewById<TextView>(R.id.tv_tab_text)
            // The label comes from tabList by position, so tab positions must stay within tabList.
            tabTextView?.text = tabList[tab.position].text
            tabTextView?.setTextColor(Color.BLACK)
            // Selected tabs get the bold typeface, unselected ones the default.
            val tabSelectedTypeFace = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            tabTextView?.typeface = tabSelectedTypeFace
        }
    }
}
