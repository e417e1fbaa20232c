package com.cynenix.qz.wxapi

import android.app.Activity
import android.os.Bundle
import com.cynenix.qz.third.pay.PayManager
import com.cynenix.qz.third.pay.PayResultEvent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * WeChat hands its pay answer to this class by name; the answer is posted as a PayResultEvent.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Same api as PayManager, which sent the PayReq.
        val api = WXAPIFactory.createWXAPI(applicationContext, null)
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        if (resp is PayResp) {
            EventBus.getDefault().post(PayResultEvent(PayManager.WECHAT, resp.errCode == 0))
        }
        finish()
    }
}
