/*
 * Shows a paged list of cinemas for the current city, which the user can narrow by region, by
 * brand or by typed name; tapping a cinema opens its detail screen. The filters live in three
 * fields. A popup pick or a keystroke updates them and restarts paging, and every page request
 * reads them together with the last known location and the current city. The presenter answers
 * through the view callbacks, which fill the popup adapters and the shared RecyclerViewController.
 * initKotlinView has to run after the view exists, because the controller and the listeners look
 * views up through requireView.
 */
package com.cynenix.qz.ui.fragment

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cynenix.qz.R
import com.cynenix.qz.bean.CinemaBean
import com.cynenix.qz.bean.CinemaBrand
import com.cynenix.qz.bean.RegionBean
import com.cynenix.qz.common.BaseFragment
import com.cynenix.qz.common.BasePresentFragment
import com.cynenix.qz.common.refresh.Pager
import com.cynenix.qz.common.refresh.RecyclerViewController
import com.cynenix.qz.common.user.UserManager
import com.cynenix.qz.event.BaseBusEvent
import com.cynenix.qz.event.CityChangeEvent
import com.cynenix.qz.ex.showToast
import com.cynenix.qz.presenters.CinemaPresenter
import com.cynenix.qz.third.lbs.LocationManager
import com.cynenix.qz.ui.activity.CinemaDetailActivity
import com.cynenix.qz.ui.adapter.TabCinemaAdapter
import com.cynenix.qz.ui.pop.BrandAdapter
import com.cynenix.qz.ui.pop.CinemaRegionPop
import com.cynenix.qz.ui.pop.RegionAdapter
import com.cynenix.qz.views.CinemaView
import com.cynenix.qz.weight.ClearEditText
import com.cynenix.qz.weight.DrawableRightCenterTextView
import com.cynenix.qz.weight.TabCinemaSuperRefreshLayout
import com.cynenix.qz.weight.decoration.DividerItemDecoration

/**
 * Serves as the refresh and load-more listener and as the click listener for both popup adapters,
 * telling the popups apart by adapter type.
 */
class CinemaFragment : BasePresentFragment<CinemaPresenter>(), CinemaView, RecyclerViewController.OnRefreshListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * 区域
     */
    private var regionBean: RegionBean? = null

    /**
     *品牌
     */
    private var brandBean: CinemaBrand? = null

    /**
     * 影院查询
     */
    private var cinemaName: String? = null


    /**
     * Handles picks in the region and brand popups; the cinema list has its own lambda listener. A
     * pick marks the row, shows its name on the header label (the old text stays if the name is
     * null), closes the popup without animation and reloads from the first page.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = adapter?.getItem(position)
        when (adapter) {
            is RegionAdapter -> {
                adapter.setSelection(position)
                this.regionBean = item as RegionBean?
                requireView().findViewById<DrawableRightCenterTextView>(R.id.drctv_business_area).text = this.regionBean?.name ?: requireView().findViewById<DrawableRightCenterTextView>(R.id.drctv_business_area).text
                adapter.notifyDataSetChanged()
                cinemaRegionPop.dismissWithOutAnimate()
            }
            is BrandAdapter -> {
                adapter.setSelection(position)
                this.brandBean = item as CinemaBrand?
                this.cinemaName = this.brandBean?.name
                requireView().findViewById<DrawableRightCenterTextView>(R.id.drctv_subway).text = this.brandBean?.name ?: requireView().findViewById<DrawableRightCenterTextView>(R.id.drctv_subway).text
                adapter.notifyDataSetChanged()
                cinemaBrandPop.dismissWithOutAnimate()
            }
        }
        // Runs after either branch, so an adapter matching neither branch still triggers a reload.
        recyclerViewController.initData()
    }


    override fun onRefresh(pager: Pager) {
        loadData(pager)
    }

    override fun onLoadMore(pager: Pager) {
        loadData(pager)
    }

    /**
     * With no location yet, the safe-call chain gives null, and toString sends the text "null" for
     * both coordinates. With no region picked, the region id goes as null.
     */
    private fun loadData(pager: Pager) = mPresent.loadData(this.regionBean?.id, this.cinemaName, LocationManager.mLocation?.longitude.toString(), LocationManager.mLocation?.latitude.toString(), UserManager.currentCity.id, pager.pageNumber, pager.pageSize)

    override fun getRegionList(list: List<RegionBean>) {
        regionAdapter.setNewData(list)
    }

    override fun getBrandList(list: List<CinemaBrand>) {
        brandAdapter.setNewData(list)
    }

    /**
     * Stops the refresh or load-more indicator once the presenter finishes a request.
     */
    override fun loadComplete() {
        recyclerViewController.onRefreshComplete()
    }

    override fun showErrorView(code: Int, mes: String?) {

    }

    override fun showLoading() {
    }

    /**
     * A null message throws here because of the non-null assertion.
     */
    override fun showToastMes(mes: String?) {
        showToast(mes!!)
    }

    /**
     * Each page of results goes to the controller, which owns the list adapter.
     */
    override fun resultCinemaList(list: List<CinemaBean>) {
        recyclerViewController.refresh(list)
    }

    override fun initPresent(): CinemaPresenter = CinemaPresenter()

    private val regionAdapter by lazy {
        RegionAdapter()
    }
    private val brandAdapter by lazy {
        BrandAdapter()
    }

    /**
     * Both popups are the same class with a different adapter and element type. They are created
     * lazily on the first header click, once mContext is set.
     */
    private val cinemaRegionPop by lazy {
        CinemaRegionPop<RegionBean>(this.mContext, regionAdapter)
    }

    private val cinemaBrandPop by lazy {
        CinemaRegionPop<CinemaBrand>(this.mContext, brandAdapter)
    }

    private val adapter by lazy {
        TabCinemaAdapter(R.layout.item_tab_cinema)
    }

    /**
     * The first access must come after the view is created, because requireView throws before
     * then.
     */
    private val recyclerViewController by lazy {
        RecyclerViewController(adapter, requireView().findViewById<TabCinemaSuperRefreshLayout>(R.id.superRefreshLayout), true)
    }

    override fun initKotlinView() {
        val superRefreshLayout =requireView().findViewById<TabCinemaSuperRefreshLayout>(R.id.superRefreshLayout)
        val decoration = superRefreshLayout.getItemDecoration()
        // The divider drawable is replaced only when the list's decoration is a
        // DividerItemDecoration.
        if (decoration is DividerItemDecoration) {
            decoration.setDrawable(mContext.resources.getDrawable(R.drawable.layout_item_devider_1_inset_lr_12))
        }

        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as CinemaBean
            // A cinema without an id throws here because of the non-null assertion.
            CinemaDetailActivity.launch(this.mContext,cinemaId = item.id!!)
        }

        requireView().findViewById<DrawableRightCenterTextView>(R.id.drctv_business_area).setOnClickListener {
            cinemaRegionPop.showPopupWindow(requireView().findViewById<DrawableRightCenterTextView>(R.id.drctv_business_area))
        }

        requireView().findViewById<DrawableRightCenterTextView>(R.id.drctv_subway).setOnClickListener {
            cinemaBrandPop.showPopupWindow(requireView().findViewById<DrawableRightCenterTextView>(R.id.drctv_business_area))
        }

        // The listeners are attached before initData, so the first page's callbacks reach this
        // fragment.
        recyclerViewController.setOnRefreshListener(this)
        regionAdapter.setOnItemClickListener(this)
        brandAdapter.setOnItemClickListener(this)
        recyclerViewController.initData()
        // Regions depend on the current city and are fetched again when it changes. Brands are
        // fetched once.
        mPresent.getRegionList(UserManager.currentCity.id)
        mPresent.getBrandList()

        requireView().findViewById<ClearEditText>(R.id.clearET).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Every keystroke resets the pager to its first page and reloads with the typed text.
            // Clearing the box sends an empty string, not null.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                cinemaName = s?.toString()
                onRefresh(recyclerViewController.pager.apply { resetPage() })
            }
        })

        requireView().findViewById<TabCinemaSuperRefreshLayout>(R.id.superRefreshLayout).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any scroll state change hides the soft keyboard.
                KeyboardUtils.hideSoftInput(recyclerView)
            }
        })

    }

    override fun onBusEvent(event: BaseBusEvent) {
        super.onBusEvent(event)
        when(event){
            is CityChangeEvent -> {
                if (requireView().findViewById<TabCinemaSuperRefreshLayout>(R.id.superRefreshLayout) == null) return
                // The picked region belongs to the old city: it is dropped and the new city's
                // regions are fetched.
                this.regionBean = null
                // Only the region filter is reset. The brand pick and the typed name carry over to
                // the new city.
                regionAdapter.setSelection(-1)
                requireView().findViewById<DrawableRightCenterTextView>(R.id.drctv_business_area).text = "全城"
                mPresent.getRegionList(UserManager.currentCity.id)
                recyclerViewController.initData()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_cinema

    companion object {
        /**
         * Returns a new fragment. Its filters start empty until the user picks something or types.
         */
        fun newInstance(): BaseFragment {
            return CinemaFragment()
        }
    }
}
