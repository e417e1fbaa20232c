/*
 * Presenter for an order detail screen: it reads the order id from the attached view, fetches the
 * order through OrderModel and hands the result back through OrderDetailView.loadSuccessful,
 * adding a coupon list for two statuses. Cancelling is a chain in which a token from CommonModel
 * must arrive before the cancel request is sent, and a successful cancel is broadcast on the
 * default EventBus. Every request is bound to mView through CustomObserver, so the view must be
 * attached before any method runs.
 */
package com.cynenix.qz.presenters

import com.cynenix.qz.bean.CouponInfo
import com.cynenix.qz.bean.GenerateToken
import com.cynenix.qz.bean.OrderDetails
import com.cynenix.qz.bean.SuccessfulBean
import com.cynenix.qz.common.mvp.BasePresent
import com.cynenix.qz.common.mvp.BaseView
import com.cynenix.qz.enums.OrderStatus
import com.cynenix.qz.event.OrderCancelEvent
import com.cynenix.qz.model.CommonModel
import com.cynenix.qz.model.OrderModel
import com.cynenix.qz.net.CustomObserver
import com.cynenix.qz.net.trasformer.AsycnTransformer
import org.greenrobot.eventbus.EventBus

class OrderDetailPresent : BasePresent<OrderDetailPresent.OrderDetailView>() {

    /**
     * Created on first use, so a presenter whose methods are never called builds no model.
     */
    private val orderModel by lazy {
        OrderModel()
    }

    private val commonModel by lazy {
        CommonModel()
    }

    interface OrderDetailView : BaseView {

        fun getOrderId1(): Int

        fun loadSuccessful(t: OrderDetails, couponInfo: List<CouponInfo>? = null)
    }


    /**
     * 获取订单详情
     */
    fun loadData() {
        orderModel.orderDetail(mView.getOrderId1().toString())
            .compose(AsycnTransformer())
            .subscribe(object : CustomObserver<OrderDetails>(mView) {
                override fun onNext(t: OrderDetails) {
                    mView.loadSuccessful(t)
                    // 状态为 10 或 15 时另外加载优惠券列表
                    if (t.status == OrderStatus.DRAWED || t.status == OrderStatus.TRAN_SUCCESS) {
                        drawListByOrderId(t)
                    } else {
                        mView.loadSuccessful(t)
                    }
                }
            })
    }

    fun drawListByOrderId(orderDetails: OrderDetails) {
        // The id is read from the view again, not from orderDetails; the details object is only
        // carried through so it can be paired with the coupons.
        orderModel.drawListByOrderId(mView.getOrderId1().toString())
            .compose(AsycnTransformer())
            .subscribe(object : CustomObserver<List<CouponInfo>>(mView) {
                override fun onNext(t: List<CouponInfo>) {
                    mView.loadSuccessful(orderDetails, t)
                }
            })
    }

    /**
     * 取消订单
     */
    fun cancelOrder(refundCause: String, refundRemark: String) {
        commonModel.getToken()
            .compose(AsycnTransformer())
            .subscribe(object : CustomObserver<GenerateToken>(mView, true) {
                override fun onNext(t: GenerateToken) {
                    // Runs only after the token arrives, since the cancel call needs t.token; if
                    // the token request fails, onNext never runs and no cancel is sent.
                    orderModel.cancelOrder(mView.getOrderId1().toString(), refundCause, refundRemark, t.token)
                        .compose(AsycnTransformer())
                        .subscribe(object : CustomObserver<SuccessfulBean>(mView, true) {
                            override fun onNext(t: SuccessfulBean) {
                                // When success is false nothing is shown or posted.
                                if (t.success) {
                                    mView.showToastMes("取消成功")
                                    EventBus.getDefault().post(OrderCancelEvent())
                                }
                            }
                        })
                }
            })
    }
}
