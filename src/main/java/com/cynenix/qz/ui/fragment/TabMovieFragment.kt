/*
 * Shows a paged movie list beneath a header with a "showing / upcoming" toggle, three shortcut
 * tiles that open WeChat mini programs, and an auto-scrolling banner. Paging starts in
 * RecyclerViewController, which calls onRefresh or onLoadMore with a Pager. The fragment forwards
 * that Pager to the presenter, and results come back through resultMovieList and loadComplete. The
 * header is wired in initView from the root view, while initKotlinView uses synthetic view
 * references and starts the first load. Switching status sets the presenter's status before
 * reloading, so the reload already uses the new status.
 */
package com.cynenix.qz.ui.fragment

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cynenix.qz.MainActivity
import com.cynenix.qz.R
import com.cynenix.qz.bean.BrandBean
import com.cynenix.qz.bean.MovieBean
import com.cynenix.qz.common.BasePresentFragment
import com.cynenix.qz.common.refresh.Pager
import com.cynenix.qz.common.refresh.RecyclerViewController
import com.cynenix.qz.ex.showToast
import com.cynenix.qz.presenters.TabMoviePresenter
import com.cynenix.qz.ui.activity.MovieDetailActivity
import com.cynenix.qz.ui.adapter.TabMovieAdapter
import com.cynenix.qz.ui.adapter.UltraPagerAdapter
import com.cynenix.qz.utils.BitmapUtil
import com.cynenix.qz.utils.WXLaunchMiniUtil
import com.cynenix.qz.views.TabMovieView
import com.orhanobut.logger.Logger
import com.tmall.ultraviewpager.UltraViewPager
import kotlinx.android.synthetic.main.fragment_tab_movie.*

class TabMovieFragment : BasePresentFragment<TabMoviePresenter>(), TabMovieView,
    RecyclerViewController.OnRefreshListener {

    companion object {
        fun newInstance(): TabMovieFragment {
            return TabMovieFragment()
        }
    }

    private val adapter: TabMovieAdapter by lazy { TabMovieAdapter(R.layout.item_tab_movie) }
    // Lazy because superRefreshLayout is a synthetic view reference that exists only after the
    // layout is inflated. It is first touched in initKotlinView or in a header click, both after
    // inflation.
    private val recyclerViewController: RecyclerViewController<MovieBean> by lazy {
        RecyclerViewController(adapter, superRefreshLayout, true)
    }

    override fun initPresent(): TabMoviePresenter = TabMoviePresenter(mContext)

    override fun initView(rootView: View) {
        // Attaching happens before any load starts, so the presenter's callbacks always have a
        // view to deliver to.
        mPresent?.attachView(this)
        setupHeaderView(rootView)

        // Requires the clicked item to exist and to have a non-null id; the `!!` throws otherwise.
        adapter.setOnItemClickListener { _, _, i ->
            MovieDetailActivity.launch(mContext, adapter.getItem(i)?.id!!)
        }
    }

    override fun initKotlinView() {
        button_tab_two.setOnClickListener {
            // The jump to the cinema tab only happens when the host is MainActivity; in any other
            // host the button does nothing.
            if (mContext is MainActivity) {
                (mContext as MainActivity).gotoCinemaTab()
            }
        }

        //设置recyclerViewController
        recyclerViewController.setOnRefreshListener(this)
        // The status toggles make this same call to reload the list.
        recyclerViewController.initData()
        //设置banner
        setupBanner()
    }

    private fun setupBanner() {
        ultra_viewpager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL)
        ultra_viewpager.adapter = UltraPagerAdapter(mContext)
        // initIndicator must run before the indicator getter is used; only build() applies the
        // chained settings.
        ultra_viewpager.initIndicator()
        ultra_viewpager.indicator
            .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
            .setFocusIcon(
                BitmapUtil.convertResToBitmap(
                    mContext,
                    R.drawable.shape_main_banner_focus
                )
            )
            .setNormalIcon(
                BitmapUtil.convertResToBitmap(
                    mContext,
                    R.drawable.shape_main_banner_normal
                )
            )
            .setGravity(Gravity.END or Gravity.BOTTOM)
            .setMargin(0, 0, 30, 30)
            .setIndicatorPadding(0)
            .build()

        // The 5000 ms interval is repeated in onResume, so change both together.
        ultra_viewpager.setInfiniteLoop(true)
        ultra_viewpager.setAutoScroll(5000)
    }

    override fun onStart() {
        super.onStart()
    }


    override fun onPause() {
        super.onPause()
        // Stops the banner while the fragment is not visible. The `?.` skips the call when the
        // synthetic view is not available.
        ultra_viewpager?.disableAutoScroll()
    }

    override fun onResume() {
        super.onResume()
        ultra_viewpager?.setAutoScroll(5000)
    }

    // Refresh and load-more share one presenter call; only the Pager's page number and size tell
    // them apart.
    override fun onRefresh(pager: Pager) {
        mPresent?.loadData(pager.pageNumber, pager.pageSize)
    }

    override fun onLoadMore(pager: Pager) {
        mPresent?.loadData(pager.pageNumber, pager.pageSize)
    }

    override fun loadComplete() {
        recyclerViewController.onRefreshComplete()
    }

    override fun showToastMes(mes: String?) {
        // Requires a non-null message.
        showToast(mes!!)

    }

    override fun resultBrandList(list: MutableList<out BrandBean>) {
        // Brand results are only logged, not shown.
        Logger.d(list)
    }

    override fun resultMovieList(list: MutableList<out MovieBean>) {
        recyclerViewController.refresh(list)
    }

    private fun setupHeaderView(view: View) {
        setupHeaderViewSearch(view)

        val layoutHyjlb: View = view.findViewById(R.id.layout_hyjlb)
        val layoutKfc: View = view.findViewById(R.id.layout_kfc)
        val layoutXbk: View = view.findViewById(R.id.layout_xbk)
        // No discount is passed here, so the default empty string applies and the discount label
        // is hidden.
        setupMenuItem(layoutHyjlb, false, R.mipmap.ic_hyjlb, "会员俱乐部")
        setupMenuItem(layoutKfc, true, R.mipmap.ic_kfc, "肯德基", "6折起")
        setupMenuItem(layoutXbk, true, R.mipmap.ic_xbk, "星巴克", "8折起")

        layoutHyjlb.setOnClickListener {
            WXLaunchMiniUtil.openWXMini(mContext as Activity, WXLaunchMiniUtil.MEMBER_CENTER)
        }

        layoutKfc.setOnClickListener {
            WXLaunchMiniUtil.openWXMini(mContext as Activity, WXLaunchMiniUtil.KFC)
        }
        layoutXbk.setOnClickListener {
            WXLaunchMiniUtil.openWXMini(mContext as Activity, WXLaunchMiniUtil.STARBUCKS)
        }
    }
    private fun setupHeaderViewSearch(view: View) {
        val ctvMovieShowing: CheckedTextView = view.findViewById(R.id.ctv_movie_show)
        val ctvMovieFuture: CheckedTextView = view.findViewById(R.id.ctv_movie_future)
        // Marks "showing" as the initial selection, so tapping it again does nothing until the
        // other tab has been chosen.
        ctvMovieShowing.tag = true

        val indicator: Drawable = ContextCompat.getDrawable(
            mContext,
            R.drawable.shape_tab_movie_type_change_indicator
        )!!

        val checkTextViews = arrayOf(ctvMovieShowing, ctvMovieFuture)

        // setCompoundDrawables draws with the drawable's own bounds. Without this call the
        // indicator would have zero size and not appear.
        indicator.setBounds(0, 0, indicator.intrinsicWidth, indicator.intrinsicHeight)

        ctvMovieShowing.setOnClickListener {

            if (isSelectedMovieStatusItem(it)) return@setOnClickListener

            // "Showing" sends status 1 and "upcoming" sends status 0. The status is set before
            // initData so the reload requests the new status.
            mPresent?.setStatus(1)

            recyclerViewController.initData()

            changeMovieStatus(0, checkTextViews, indicator)

        }
        ctvMovieFuture?.setOnClickListener {

            if (isSelectedMovieStatusItem(it)) return@setOnClickListener

            mPresent?.setStatus(0)

            recyclerViewController.initData()

            changeMovieStatus(1, checkTextViews, indicator)
        }
    }

    // A null tag counts as not selected. A tag that is not a Boolean would throw
    // ClassCastException.
    private fun isSelectedMovieStatusItem(view: View): Boolean {
        return if (view.tag == null) {
            false
        } else {
            view.tag as Boolean
        }
    }

    private fun changeMovieStatus(
        selectedIndex: Int,
        checkTextViews: Array<CheckedTextView>,
        indicator: Drawable?
    ) {
        val selected: CheckedTextView = checkTextViews[selectedIndex]
        // This assumes exactly two items, so the other index is simply the opposite one. For
        // example, selectedIndex 1 gives unSelected at index 0.
        val unSelected: CheckedTextView? = checkTextViews[if (selectedIndex == 0) 1 else 0]


        // Only the selected item keeps the indicator under its text; the other item's compound
        // drawables are cleared.
        selected.setCompoundDrawables(null, null, null, indicator)
        unSelected?.setCompoundDrawables(null, null, null, null)

        selected.paint.isFakeBoldText = true

        unSelected?.paint?.isFakeBoldText = false
        selected.isChecked = true
        unSelected?.isChecked = false
        // These values are in sp: 17 for the selected item and 15 for the other.
        selected.textSize = 17f
        unSelected?.textSize = 15f
        // These tags feed isSelectedMovieStatusItem and are what block repeated clicks on the
        // active item.
        selected.tag = true
        unSelected?.tag = false
    }

    private fun setupMenuItem(
        view: View, isShowDiscountView: Boolean, iconId: Int,
        name: String, discount: String = ""
    ) {
        val imgIcon: ImageView = view.findViewById(R.id.img_icon)
        val tvMenuName: TextView = view.findViewById(R.id.tv_menu_name)
        val tvMenuDiscount: TextView = view.findViewById(R.id.tv_menu_discount)
        // GONE also removes the label's space from the layout, not just its text.
        tvMenuDiscount.visibility = if (isShowDiscountView) View.VISIBLE else View.GONE
        imgIcon.setImageResource(iconId)
        tvMenuName.text = name
        tvMenuDiscount.text = discount
    }

    override fun getLayoutId(): Int = R.layout.fragment_tab_movie

    override fun showLoading() {
    }

    // Errors leave the screen unchanged.
    override fun showErrorView(code: Int, mes: String?) {
    }

}
