/*
 * Loads an order's details into the view and starts a WeChat app payment for an order. Payment
 * first checks the view's protocol checkbox. It then fetches a token, requests WeChat pay
 * parameters with that token and the user's message, and hands them to PayManager as a PayReq. The
 * first pay parameters received are kept in wXPayInfo, so later pay calls on the same presenter go
 * straight to the payment step without new requests.
 */
package com.cynenix.qz.presenters

import android.app.Activity
import android.content.Context
import com.cynenix.qz.bean.GenerateToken
import com.cynenix.qz.bean.OrderDetails
import com.cynenix.qz.bean.WXPayInfo
import com.cynenix.qz.common.mvp.BasePresent
import com.cynenix.qz.common.mvp.BaseView
import com.cynenix.qz.model.CommonModel
import com.cynenix.qz.model.OrderModel
import com.cynenix.qz.net.CustomObserver
import com.cynenix.qz.net.trasformer.AsycnTransformer
import com.cynenix.qz.third.pay.PayManager
import com.tencent.mm.opensdk.modelpay.PayReq

class OrderingPresenter(context: Context) : BasePresent<OrderingPresenter.OrderingView>(context) {

  private val orderModel by lazy {
    OrderModel()
  }

  private val commonTokenModel by lazy {
    CommonModel()
  }

  fun orderDetail(orderId: String) {
    orderModel.orderDetail(orderId).compose(AsycnTransformer()).subscribe(object : CustomObserver<OrderDetails>(mView, true) {
      override fun onNext(orderDetails: OrderDetails) {
        mView.loadComplete()
        mView.orderDetail(orderDetails)
      }
    })
  }

  /**
   * Set after the first successful payWeChatApp response and never cleared in this class, so it is
   * reused whatever orderId a later call passes.
   */
  private var wXPayInfo: WXPayInfo? = null

  fun pay(orderId: Int) {
    if (!mView.isReadPayProtocol) {
      mView.showToastMes("请勾选购票须知")
      return
    }
    wXPayInfo?.let {
      payInner(it)
      return
    }
    commonTokenModel.token.compose(AsycnTransformer()).subscribe(object : CustomObserver<GenerateToken>(mView, true) {
      override fun onNext(t: GenerateToken) {
        var message = mView.leaveMsg
        // A leave-message equal to this fixed hint text is sent to the server as an empty string.
        if (mView.leaveMsg == "选填") {
          message = ""
        }
        orderModel.payWeChatApp(orderId.toString(), message, t.token)
            .compose(AsycnTransformer()).subscribe(object : CustomObserver<WXPayInfo>(mView, true) {
          override fun onNext(t: WXPayInfo) {
            wXPayInfo = t
            payInner(t)
          }
        })
      }

    })


  }

  private fun payInner(t: WXPayInfo) {
    // The presenter's context must be an Activity, or this cast throws.
    val manager = PayManager(mContext as Activity)
    val req = PayReq()
    req.appId = t.appId
    req.timeStamp = t.timeStamp
    req.nonceStr = t.nonceStr
    req.partnerId = t.partnerId
    req.sign = t.sign
    req.packageValue = t.packageValue
    req.prepayId = t.prepayId
    manager.pay(req)
  }

  interface OrderingView : BaseView {
    val isReadPayProtocol: Boolean
    val leaveMsg: String
    fun orderDetail(orderDetails: OrderDetails)
  }
}
