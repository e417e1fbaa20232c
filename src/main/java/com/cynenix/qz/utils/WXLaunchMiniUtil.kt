/*
 * Opens a WeChat mini program page. openWXMini builds a launch request from the userName field and
 * the given path, then sends it through a WeChat API instance created for the activity.
 */
package com.cynenix.qz.utils

import android.app.Activity
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WXLaunchMiniUtil {

    var userName = "YOUR_MINI_PROGRAM_ID"
    var path: String? = null
    var miniprogramType: String? = null
    /**
     * These mini program page paths can be passed as openWXMini's path argument.
     */
    val MEMBER_CENTER = "pages/my/vip/vip"
    val KFC = "pages/kfc/kfcIndex/index"
    val STARBUCKS = "pages/starbucks/list/index"
    var appId: String? = null
    fun openWXMini(activity: Activity, path: String = "") {
        val api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID")
        val req = WXLaunchMiniProgram.Req()
        //原始id
        req.userName = userName
        //拉起的小程序页面的可带参路径
        req.path = path
        //拉起小程序的类型             不填默认是正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        api.sendReq(req)
    }
}
