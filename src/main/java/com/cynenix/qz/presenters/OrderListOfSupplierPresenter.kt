/*
 * Presenter for a supplier's order list that picks one of several paged requests from the current
 * tab value and forwards each page to OrderListView. A caller must set status before getOrderList;
 * the default -1 matches no branch, so nothing is requested. Four tabs share getSupplierOrders
 * with different drawStatus filters, while DAI_QIANG_DAN, JING_BIAO_ZHONG and YI_QU_XIAO each use
 * their own OrderModel call. Every branch treats an empty first page as the empty state.
 */
package com.cynenix.qz.presenters

import com.cynenix.qz.bean.OrderDetails
import com.cynenix.qz.common.mvp.BasePresent
import com.cynenix.qz.common.refresh.Pager
import com.cynenix.qz.model.OrderModel
import com.cynenix.qz.net.CustomObserver
import com.cynenix.qz.net.trasformer.AsycnTransformer
import com.cynenix.qz.ui.fragment.order.SupplierOrderListFragment
import com.cynenix.qz.views.OrderListView

class OrderListOfSupplierPresenter : BasePresent<OrderListView>() {

    private val model by lazy {
        OrderModel()
    }

    /**
     * Backing value for status, compared against the SupplierOrderListFragment constants in
     * getOrderList.
     */
    private var type: Int = -1

    var status: Int
        get() = type
        set(value) {
            this.type = value
        }

    fun getOrderList(pager: Pager) {
        when (type) {
            SupplierOrderListFragment.DAI_QIANG_DAN -> {
                geDaiQiangDanList(pager)
            }
            SupplierOrderListFragment.JING_BIAO_ZHONG -> {
                getJingBiaoZhongList(pager)
            }
            SupplierOrderListFragment.YI_QU_XIAO -> {
                getYiQuXiaoList(pager)
            }
            // QUAN_BU passes no filter, so drawStatus falls back to the empty string.
            SupplierOrderListFragment.QUAN_BU -> {
                getSupplierOrders(pager)
            }
            SupplierOrderListFragment.DAI_CHU_PIAO -> {
                getSupplierOrders(pager, "5")
            }
            SupplierOrderListFragment.YI_CHU_PIAO -> {
                getSupplierOrders(pager, "10")
            }
            SupplierOrderListFragment.YI_TUI_KUAN -> {
                getSupplierOrders(pager, "-5")
            }
            else -> {

            }
        }
    }

    /**
     * drawStatus is sent as a string, for example "5", "10" or "-5" from getOrderList, together
     * with the page number taken from pager.
     */
    private fun getSupplierOrders(pager: Pager, drawStatus: String = "") {
        model.getSupplierOrders(drawStatus, pager.pageNumber)
            .compose(AsycnTransformer())
            .subscribe(object : CustomObserver<List<OrderDetails>>(mView) {
                override fun onNext(list: List<OrderDetails>) {
                    // Only a refresh with no rows shows the empty state; an empty later page still
                    // goes to onLoadSuccessful as an empty list.
                    if (pager.isRefresh() && list.isEmpty()) {
                        mView.onLoadEmpty()
                        return
                    }
                    mView.onLoadSuccessful(list)
                }

            })
    }

    //获取已取消的
    private fun getYiQuXiaoList(pager: Pager) {
        // Same empty-page handling as getSupplierOrders; only the model call differs and no status
        // filter is sent.
        model.getSupplierBiddingOrdersOfDown5(pager.pageNumber)
            .compose(AsycnTransformer())
            .subscribe(object : CustomObserver<List<OrderDetails>>(mView) {
                override fun onNext(list: List<OrderDetails>) {
                    if (pager.isRefresh() && list.isEmpty()) {
                        mView.onLoadEmpty()
                        return
                    }
                    mView.onLoadSuccessful(list)
                }
            })
    }

    //获取竞标中的
    private fun getJingBiaoZhongList(pager: Pager) {
        model.getSupplierBiddingOrdersOf0(pager.pageNumber)
            .compose(AsycnTransformer())
            .subscribe(object : CustomObserver<List<OrderDetails>>(mView) {
                override fun onNext(list: List<OrderDetails>) {
                    if (pager.isRefresh() && list.isEmpty()) {
                        mView.onLoadEmpty()
                        return
                    }
                    mView.onLoadSuccessful(list)
                }
            })
    }


    /**
     * Handles DAI_QIANG_DAN; like the other dedicated calls it sends only the page number.
     */
    private fun geDaiQiangDanList(pager: Pager) {
        model.getSupplierGrableOrders(pager.pageNumber)
            .compose(AsycnTransformer())
            .subscribe(object : CustomObserver<List<OrderDetails>>(mView) {
                override fun onNext(list: List<OrderDetails>) {
                    if (pager.isRefresh() && list.isEmpty()) {
                        mView.onLoadEmpty()
                        return
                    }

                    mView.onLoadSuccessful(list)

                }
            })
    }

}
