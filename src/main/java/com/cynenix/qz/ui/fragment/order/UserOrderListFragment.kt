/*
 * Shows the user's own orders in a paged, pull-to-refresh list filtered by the status int passed
 * to newInstance. onCreate moves the status from the arguments into the presenter, and
 * initKotlinView sets up the list and starts the first load. The RecyclerViewController then
 * requests pages through onRefresh and onLoadMore, both for UserRoles.USER. Results come back
 * through the OrderListView callbacks, and order cancel or status change events on the bus trigger
 * a refresh.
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
import com.cynenix.qz.enums.OrderStatus
import com.cynenix.qz.enums.UserRoles
import com.cynenix.qz.event.BaseBusEvent
import com.cynenix.qz.event.OrderCancelEvent
import com.cynenix.qz.event.OrderStatusChangeEvent
import com.cynenix.qz.ex.showToast
import com.cynenix.qz.presenters.OrderListPresenter
import com.cynenix.qz.ui.activity.OrderUserDetailActivity
import com.cynenix.qz.ui.activity.OrderingActivity
import com.cynenix.qz.ui.adapter.UserOrderListAdapter
import com.cynenix.qz.views.OrderListView
import com.cynenix.qz.weight.decoration.DividerItemDecoration
import kotlinx.android.synthetic.main.fragment_order_list.*

/**
 * 个人订单列表
 *
 */
class UserOrderListFragment : BasePresentFragment<OrderListPresenter>(), OrderListView, RecyclerViewController.OnRefreshListener {

    companion object {
        /**
         * The key string matches SupplierOrderListFragment.EXTRA_TAB_TYPE, but here it is only
         * written and read through this constant.
         */
        const val EXTRA_STATUS = "EXTRA_TAB_TYPE"

        fun newInstance(status: Int): UserOrderListFragment {
            val bundle = Bundle()
            bundle.putInt(EXTRA_STATUS, status)

            val instance = UserOrderListFragment()
            instance.arguments = bundle

            return instance
        }
    }

    // Unlike the supplier list, the adapter gets no status; the status lives only in the
    // presenter.
    private val adapterUser by lazy {
        UserOrderListAdapter(R.layout.item_user_order_list)
    }

    private val recyclerViewController: RecyclerViewController<OrderDetails> by lazy {
        RecyclerViewController(adapterUser, superRefreshLayout, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Missing arguments leave the presenter status untouched.
            mPresent?.setStatus(it.getInt(EXTRA_STATUS))
        }
    }

    override fun getLayoutId() = R.layout.fragment_order_list

    override fun initPresent() = OrderListPresenter()

    override fun initKotlinView() {
        super.initKotlinView()
        // setupRecyclerView runs first, so the header and click listener are in place before any
        // data is shown.
        setupRecyclerView()
        recyclerViewController.setOnRefreshListener(this)
        superRefreshLayout.showLoading()
        recyclerViewController.initData()
    }

    private fun setupRecyclerView() {
        val decoration = superRefreshLayout.itemDecoration
        if (decoration != null && decoration is DividerItemDecoration) {
            decoration.setDrawable(mContext.resources.getDrawable(R.drawable.layout_item_devider_2))
        }

        val headerView = View(mContext)
        headerView.background = mContext.resources.getDrawable(R.drawable.layout_item_devider_2)
        // A full-width, divider-coloured header whose height is the dp_1 dimension truncated to
        // whole pixels.
        headerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mContext.resources.getDimension(R.dimen.dp_1).toInt())
        adapterUser.addHeaderView(headerView)

        // Chooses the screen from the tapped order's status and passes only its id.
        adapterUser.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as OrderDetails
            if (item.status == OrderStatus.TOBE_PAI) {//状态为0时进入下单页面
                OrderingActivity.launch(mContext, item.id)
            } else {//进入订单详情
                OrderUserDetailActivity.launch(mContext, item.id)
            }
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

    // Every successful page, first or later, goes to the controller unchanged.
    override fun onLoadSuccessful(list: List<OrderDetails>) {
        recyclerViewController.refresh(list)
    }

    override fun onRefresh(pager: Pager) {
        // The role is fixed to USER; the Pager from the controller decides which page is fetched.
        mPresent.getOrderList(UserRoles.USER, pager)
    }

    override fun onLoadMore(pager: Pager) {
        mPresent.getOrderList(UserRoles.USER, pager)
    }

    override fun onBusEvent(event: BaseBusEvent) {
        super.onBusEvent(event)
        // Both events get the same autoRefresh, which drives the refresh layout rather than
        // calling initData as initKotlinView does.
        if (event is OrderCancelEvent) {//订单取消
            superRefreshLayout.autoRefresh()
        } else if (event is OrderStatusChangeEvent) {
            superRefreshLayout.autoRefresh()
        }
    }
}
