/*
 * Shows a paged, pull-to-refresh list of fans for the type passed in through the fragment
 * arguments. The type reaches the presenter in onCreate, before any loading starts. initKotlinView
 * then wires the refresh controller and starts the first load. Refresh and load-more both call the
 * presenter with the pager's page number and size, and results come back through resultFans and
 * loadComplete.
 */
package com.cynenix.qz.ui.fragment

import android.os.Bundle

import com.cynenix.qz.R
import com.cynenix.qz.bean.FansBean
import com.cynenix.qz.common.BasePresentFragment
import com.cynenix.qz.common.refresh.Pager
import com.cynenix.qz.common.refresh.RecyclerViewController
import com.cynenix.qz.ex.showToast
import com.cynenix.qz.presenters.FansListPresenter
import com.cynenix.qz.ui.adapter.FansListAdapter
import com.cynenix.qz.views.FansListView
import com.cynenix.qz.weight.SuperRefreshLayout
import com.cynenix.qz.weight.decoration.DividerItemDecoration

class FansFragment : BasePresentFragment<FansListPresenter>(), FansListView,RecyclerViewController.OnRefreshListener {

    private val mAdapter: FansListAdapter by lazy {
        FansListAdapter(R.layout.item_fans)
    }

    /**
     * Built lazily because it looks up the layout through requireView, so it must not be touched
     * before the view exists, as initKotlinView does.
     */
    private val recyclerViewController by lazy {
        RecyclerViewController(mAdapter, requireView().findViewById(R.id.superRefreshLayout), true)
    }

    override fun initPresent() = FansListPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The type is stored on the presenter before initKotlinView triggers the first loadData.
        arguments?.let {
            mPresent?.setType(it.getInt(EXTRA_TYPE))
        }
    }

    override fun initKotlinView() {
        super.initKotlinView()
        setupRecyclerView()
        recyclerViewController.setOnRefreshListener(this)
        recyclerViewController.initData()
    }


    override fun loadComplete() {
        recyclerViewController.onRefreshComplete()
    }

    override fun showToastMes(mes: String?) {
        showToast(mes!!)
    }

    override fun showErrorView(code: Int, mes: String?) {
        // Only code -400 switches the layout to its empty state; any other code leaves the list as
        // it is.
        if (code == -400) {
            requireView().findViewById<SuperRefreshLayout>(R.id.superRefreshLayout).showEmpty()
        }
    }

    override fun resultFans(list: List<FansBean>) {
        recyclerViewController.refresh(list)
    }

    override fun onRefresh(pager: Pager) {
        mPresent.loadData(pager.pageNumber, pager.pageSize)
    }

    override fun onLoadMore(pager: Pager) {
        mPresent.loadData(pager.pageNumber, pager.pageSize)
    }

    private fun setupRecyclerView() {
        val swipeLayout = requireView().findViewById<SuperRefreshLayout>(R.id.superRefreshLayout)
        (swipeLayout.itemDecoration as? DividerItemDecoration)?.run {
            setDrawable(mContext.resources.getDrawable(R.drawable.layout_item_devider_1))
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_order_list

    companion object {
        const val EXTRA_TYPE = "EXTRA_TYPE"

        /**
         * The type travels in the arguments Bundle, so it is still available when the system
         * recreates the fragment.
         */
        fun newInstance(type: Int): FansFragment {
            val bundle = Bundle()
            bundle.putInt(EXTRA_TYPE, type)
            return FansFragment().apply {
                arguments = bundle
            }
        }
    }
}
