/*
 * Registers the app with the WeChat SDK, then starts Umeng for phones with logging off. It also
 * sets the WeChat, Sina Weibo and QQ keys used for sharing.
 */
package com.cynenix.qz.third.share

import android.app.Application
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig

fun Application.initShareFile(){
    //微信
    val api = WXAPIFactory.createWXAPI(this, null)
    api.registerApp("YOUR_WECHAT_APP_ID")

    //友盟兼容
    UMConfigure.init(this, "YOUR_UMENG_APP_KEY","umeng",UMConfigure.DEVICE_TYPE_PHONE,"")
    UMConfigure.setLogEnabled(false)

    PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
    PlatformConfig.setSinaWeibo("1213213123","1213213123", "1213213123")
    PlatformConfig.setQQZone("1213213123","1213213123")

}
