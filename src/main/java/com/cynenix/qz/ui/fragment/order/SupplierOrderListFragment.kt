/*
 * Shows a paged, pull-to-refresh list of OrderDetails filtered by the tab type int given to
 * newInstance. onCreate copies that int into the presenter, the lazy adapter reads it on first
 * use, and initKotlinView wires the RecyclerViewController and starts the first load. The
 * controller requests pages through onRefresh and onLoadMore, and the presenter answers through
 * the OrderListView callbacks. An OrderStatusChangeEvent on the bus reloads the list.
 */
package com.cynenix.qz.ui.fragment.order

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.cynenix.qz.R
import com.cynenix.qz.bean.OrderDetails
import com.cynenix.qz.common.BasePresentFragment
import com.cynenix.qz.common.refresh.Pager
import com.cynenix.qz.common.refresh.RecyclerViewController
import com.cynenix.qz.event.BaseBusEvent
import com.cynenix.qz.event.OrderStatusChangeEvent
import com.cynenix.qz.ex.showToast
import com.cynenix.qz.presenters.OrderListOfSupplierPresenter
import com.cynenix.qz.ui.activity.OrderSupplierDetailActivity
import com.cynenix.qz.ui.adapter.SupplierOrderListAdapter
import com.cynenix.qz.views.OrderListView
import com.cynenix.qz.weight.decoration.DividerItemDecoration
import kotlinx.android.synthetic.main.fragment_order_list.*

/**
 * 供应商订单列表
 *
 */

class SupplierOrderListFragment : BasePresentFragment<OrderListOfSupplierPresenter>(), OrderListView, RecyclerViewController.OnRefreshListener {

    companion object {
        /**
         * Puts the tab type in the arguments bundle, which onCreate reads back into the presenter.
         */
        fun newInstance(tabType: Int): SupplierOrderListFragment {
            val bundle = Bundle()
            bundle.putInt(EXTRA_TAB_TYPE, tabType)

            val instance = SupplierOrderListFragment()
            instance.arguments = bundle

            return instance
        }

        const val EXTRA_TAB_TYPE = "EXTRA_TAB_TYPE"
        const val DAI_QIANG_DAN = 0
        const val JING_BIAO_ZHONG = 1
        const val YI_QU_XIAO = 2
        const val QUAN_BU = 3
        const val DAI_CHU_PIAO = 4
        const val YI_CHU_PIAO = 5
        const val YI_TUI_KUAN = 6
    }

    // The adapter is created on first access in setupRecyclerView, so it captures the presenter
    // status set in onCreate; a later change to that status does not reach the adapter.
    private val adapter by lazy {
        SupplierOrderListAdapter(R.layout.item_supplier_order_list, mPresent!!.status)
    }

    // Lazy because superRefreshLayout only exists after the layout is inflated; its first use is
    // in initKotlinView.
    private val recyclerViewController: RecyclerViewController<OrderDetails> by lazy {
        RecyclerViewController(adapter, superRefreshLayout, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mPresent?.status = it.getInt(EXTRA_TAB_TYPE)
        }
    }

    override fun getLayoutId() = R.layout.fragment_order_list

    override fun initPresent() = OrderListOfSupplierPresenter()

    override fun initKotlinView() {
        super.initKotlinView()
        setupRecyclerView()
        recyclerViewController.setOnRefreshListener(this)
        superRefreshLayout.showLoading()
        recyclerViewController.initData()
    }

    private fun setupRecyclerView() {
        val decoration = superRefreshLayout.itemDecoration
        // Only a DividerItemDecoration gets the divider drawable; any other decoration is left
        // unchanged.
        if (decoration != null && decoration is DividerItemDecoration) {
            decoration.setDrawable(mContext.resources.getDrawable(R.drawable.layout_item_devider_2))
        }

        val headerView = View(mContext)
        headerView.background = mContext.resources.getDrawable(R.drawable.layout_item_devider_2)
        // getDimension returns pixels as a float and toInt truncates, so 2.75 px gives a 2 px tall
        // header line.
        headerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mContext.resources.getDimension(R.dimen.dp_1).toInt())
        adapter.addHeaderView(headerView)

        // Opens the detail screen with the tapped order and the presenter's status as it is at
        // click time.
        adapter.setOnItemClickListener { adapter, view, position ->
            OrderSupplierDetailActivity.launch(mContext, adapter.getItem(position) as OrderDetails, mPresent!!.status)
        }
    }

    override fun loadComplete() {
        recyclerViewController.onRefreshComplete()
    }

    override fun showToastMes(mes: String?) {
        showToast(mes!!)
    }

    override fun showErrorView(code: Int, mes: String?) {
        superRefreshLayout.showError()
    }

    override fun onLoadEmpty() {
        superRefreshLayout.showEmpty()
    }

    override fun onLoadSuccessful(list: List<OrderDetails>) {
        recyclerViewController.refresh(list)
    }

    // Refresh and load-more send the same request; only the Pager supplied by the controller tells
    // them apart.
    override fun onRefresh(pager: Pager) {
        mPresent.getOrderList(pager)
    }

    override fun onLoadMore(pager: Pager) {
        mPresent.getOrderList(pager)
    }

    override fun onBusEvent(event: BaseBusEvent) {
        super.onBusEvent(event)
        // Reloads through initData, the same call used for the first load; other event types are
        // left to the base class.
        if (event is OrderStatusChangeEvent) {
            recyclerViewController.initData()
        }
    }
}
