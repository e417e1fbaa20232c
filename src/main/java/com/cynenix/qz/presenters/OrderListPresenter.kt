/*
 * Loads a page of orders for the user role through OrderModel and passes the result to the
 * OrderListView. The status filter is set beforehand with setStatus. getOrderList picks the loader
 * by role, and the request runs through AsycnTransformer and CustomObserver. onNext then splits
 * the outcome into an empty-state call or a list delivery.
 */
package com.cynenix.qz.presenters

import com.cynenix.qz.bean.OrderDetails
import com.cynenix.qz.common.mvp.BasePresent
import com.cynenix.qz.common.refresh.Pager
import com.cynenix.qz.enums.UserRoles
import com.cynenix.qz.model.OrderModel
import com.cynenix.qz.net.CustomObserver
import com.cynenix.qz.net.trasformer.AsycnTransformer
import com.cynenix.qz.views.OrderListView

class OrderListPresenter : BasePresent<OrderListView>() {
    /**
     * Order filter passed to loadUserOrderList. It stays 0 until setStatus is called and is read
     * when each request is built.
     */
    private var status: Int = 0
    private val model: OrderModel by lazy {
        OrderModel()
    }

    fun getOrderList(userRoles: UserRoles, pager: Pager) {
        when (userRoles) {
            UserRoles.USER -> {
                getUserOrderList(pager)
            }
            UserRoles.SUPPLIER -> {
                getSupplierOrderList()
            }
        }
    }

    private fun getUserOrderList(pager: Pager) {
        model.loadUserOrderList(status,pager.pageNumber)
            .compose(AsycnTransformer())
            .subscribe(object :CustomObserver<List<OrderDetails>>(mView){
                override fun onNext(t: List<OrderDetails>) {


                    // Only an empty refresh page counts as empty. For example, an empty list on a
                    // load-more page still goes to onLoadSuccessful as an empty list.
                    if (pager.isRefresh && t.isEmpty()) {
                        mView.onLoadEmpty()
                    } else {
                        mView.onLoadSuccessful(t)
                    }
                }
            })
    }

    private fun getSupplierOrderList() {

    }

    fun setStatus(status: Int) {
        this.status =status
    }

}
