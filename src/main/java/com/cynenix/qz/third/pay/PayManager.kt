/*
 * Starts a payment through Alipay with an order string or through WeChat with a prepared PayReq,
 * chosen by the payment constant. The single-argument overloads fill in the missing argument and
 * the constant. The Alipay branch runs payV2 inside this call, then posts a PayResultEvent on
 * EventBus. The WeChat branch only sends the request.
 */
package com.cynenix.qz.third.pay

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

class PayManager(val activity: Activity) {

    companion object {
        val WECHAT = "WECHAT"
        val ALIPAY = "ALIPAY"
    }

    fun pay(orderInfo: String) {
        pay(orderInfo,null, ALIPAY)
    }

    fun pay(wxPay: PayReq) {
        pay(null,wxPay, WECHAT)
    }

    /**
     * A payment value other than ALIPAY or WECHAT does nothing.
     */
    fun pay(orderInfo: String?,wxPay: PayReq?,payment: String) {
        if(payment == ALIPAY){
            // 调用支付接口
            val alipay = PayTask(activity)
            val result = alipay.payV2(orderInfo, true)
            AlipayResult(result)

            EventBus.getDefault().post(PayResultEvent(ALIPAY,false))

        }else if(payment == WECHAT){
            val  wxApi = WXAPIFactory.createWXAPI(activity.applicationContext, null)
            wxApi.sendReq(wxPay)
        }
    }

}
