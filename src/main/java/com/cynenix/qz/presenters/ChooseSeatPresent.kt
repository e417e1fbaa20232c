/*
 * Drives the seat-selection screen. Each request takes an Observable from a model, moves it onto
 * the io thread with AsycnTransformer, and then either hands the result to the view or passes the
 * error and the view to ApiThrowableUtil. The models are built lazily on first use and kept for
 * the presenter's lifetime.
 */
package com.cynenix.qz.presenters

import com.cynenix.qz.bean.request.CreateOrderOUT
import com.cynenix.qz.common.mvp.BasePresent
import com.cynenix.qz.model.CommonModel
import com.cynenix.qz.model.MovieModel
import com.cynenix.qz.model.OrderModel
import com.cynenix.qz.net.trasformer.AsycnTransformer
import com.cynenix.qz.utils.ApiThrowableUtil

class ChooseSeatPresent : BasePresent<ChooseSeatView>() {

    private val movieModel by lazy {
        MovieModel()
    }
    private val commonModel by lazy {
        CommonModel()
    }
    private val orderModel by lazy {
        OrderModel()
    }

    fun loadShowSeatList(showId: String) {
        // Loading is shown before subscribing. The success path clears it with loadComplete, while
        // the error path only calls ApiThrowableUtil.
        mView.showLoading()
        movieModel.loadShowSeatList(showId)
                .compose(AsycnTransformer())
                .subscribe({ showSeatList ->
                    mView.loadComplete()
                    mView.showSeatList(showSeatList)
                }, {
                    ApiThrowableUtil.throwable(mView, it)
                })
    }

    fun createOrder(createOrderOUT: CreateOrderOUT) {
        mView.showLoading()
        orderModel.createOrder(createOrderOUT)
                .compose(AsycnTransformer())
                .subscribe({
                    mView.loadComplete()
                    mView.createOrder(it)
                }, {
                    ApiThrowableUtil.throwable(mView, it)
                })
    }

    /**
     * Unlike the other two requests, this one does not call showLoading, yet it still calls
     * loadComplete on success. Only the token string from the result reaches generate.
     */
    fun getToken() {

        commonModel.token
                .compose(AsycnTransformer())
                .subscribe({
                    mView.loadComplete()
                    mView.generate(it.token)
                }, {
                    ApiThrowableUtil.throwable(mView, it)
                })
    }
}
