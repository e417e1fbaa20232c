/*
 * Wraps the UMShareAPI for third-party login and sharing inside one Activity. It fetches a
 * platform user profile into a ThirdUser, clears stored authorization for three platforms, and
 * builds ShareAction requests: a chooser limited to two WeChat targets, a direct image share, and
 * a mini-program card share. The first two share paths report success or failure through a Boolean
 * callback, while the mini-program path reports nothing back. The UMShareAPI instance is created
 * lazily on first use and then reused by every method for the lifetime of this helper.
 */
package com.cynenix.qz.third.share

import android.app.Activity
import android.text.TextUtils
import com.cynenix.qz.bean.ShareBean
import com.cynenix.qz.ex.showToast
import com.cynenix.qz.utils.WXLaunchMiniUtil
import com.orhanobut.logger.Logger
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMWeb
import java.io.File

/**
 *     分享工具类
 */
class ShareHelper(val activity: Activity) {

    /**
     * Lazily bound to the activity passed in, so the API is only obtained when a login or
     * deauthorization method first runs.
     */
    private val shareApi by lazy { UMShareAPI.get(activity) }

    /**
     * The getUser callback fires only when authorization completes with a non-null result map;
     * cancel and error never call it, so callers must not wait on it.
     */
    fun getThirdUserInfo(platform: SHARE_MEDIA, getUser: (ThirdUser) -> Unit) {

        shareApi.getPlatformInfo(activity, platform, object : UMAuthListener {
            // Keys missing from the returned map leave the matching ThirdUser field null, because
            // each lookup returns null for an absent key.
            override fun onComplete(p0: SHARE_MEDIA?, p1: Int, p2: MutableMap<String, String>?) {
                Logger.d("third suss -> $p2")
                p2?.let {
                    val user = ThirdUser()
                    user.gender = it["gender"]
                    user.iconurl = it["iconurl"]
                    user.name = it["name"]
                    user.unionid = it["unionid"]
                    user.accessToken = it["access_token"]
                    user.openid = it["openid"]
                    getUser(user)
                }

            }

            override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {
                Logger.d("third onCancel $p1")
            }

            override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {
                Logger.d("third ${p2?.message}")
                // Only the error path shows a toast to the user; cancel and start just log.
                activity.application.showToast("授权失败")
            }

            override fun onStart(p0: SHARE_MEDIA?) {
                Logger.d("third start")
            }
        })
    }

    /**
     * Clears stored authorization for SINA, WEIXIN and WEIXIN_CIRCLE one after another, passing no
     * listener, so the caller gets no completion or error signal.
     */
    fun deleteOauth() {
        shareApi.deleteOauth(activity, SHARE_MEDIA.SINA, null)
        shareApi.deleteOauth(activity, SHARE_MEDIA.WEIXIN, null)
        shareApi.deleteOauth(activity, SHARE_MEDIA.WEIXIN_CIRCLE, null)
    }


    /**
     * 微信分享
     * @param text 文字
     * @param shareImg 图片
     * @param shareUrl 跳转地址
     * @param shareFile 图片本地路径
     */
    fun showShareDialog(callback: (state: Boolean) -> Unit, text: String? = null, shareImg: Int? = null, shareUrl: String? = null, shareFile: File? = null) {
        // Each optional argument that is non-null adds its own content to the same action, so a
        // call may combine text with one or more media items.
        val shareAction = ShareAction(activity)
        text?.let { shareAction.withText(text) }
        shareImg?.let { shareAction.withMedia(UMImage(activity, shareImg)) }
        shareUrl?.let { shareAction.withMedia(UMWeb(shareUrl)) }
        shareFile?.let {
            val img = UMImage(activity, shareFile)
            // The local file serves as both the shared image and its own thumbnail.
            img.thumb = UMImage(activity, shareFile)
            shareAction.withMedia(img)
        }
        // open() shows a share board limited to WeChat and WeChat Moments instead of sending at
        // once; the listener maps a result to true and a cancel or error to false.
        shareAction
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(object : UMShareListener {

                    override fun onResult(p0: SHARE_MEDIA?) {
                        callback(true)
                    }

                    override fun onCancel(p0: SHARE_MEDIA?) {
                        callback(false)
                    }

                    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                        callback(false)
                    }

                    override fun onStart(p0: SHARE_MEDIA?) {
                    }

                })
                .open()
    }

    /**
     * Sends the file as an image straight to WEIXIN through share(), with no chooser, and reports
     * true on result and false on cancel or error.
     */
    fun share2WX(shareFile: File, callback: (state: Boolean) -> Unit) {
        val shareAction = ShareAction(activity)
        val image = UMImage(activity, shareFile)
        image.thumb = UMImage(activity, shareFile)
        shareAction.withMedia(image)
        shareAction
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(object : UMShareListener {

                    override fun onResult(p0: SHARE_MEDIA?) {
                        callback(true)
                    }

                    override fun onCancel(p0: SHARE_MEDIA?) {
                        callback(false)
                    }

                    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                        callback(false)
                    }

                    override fun onStart(p0: SHARE_MEDIA?) {
                    }

                })
                .share()
    }

    /**
     * The title falls back to the caller's title when shareBean.title is empty; for example, an
     * empty bean title with title "Quiz" gives the card title "Quiz". An empty desc becomes an
     * empty string.
     */
    fun share2Mini(title: String, shareBean: ShareBean) {
        // The same picUrl feeds both the mini-program media and its thumbnail image.
        val umMin = UMMin(shareBean.picUrl)
        umMin.thumb = UMImage(activity, shareBean.picUrl)
        umMin.title = if (!TextUtils.isEmpty(shareBean.title)) shareBean.title else title//标题
        umMin.description = if (TextUtils.isEmpty(shareBean.desc)) "" else shareBean.desc //描述
        umMin.setPath(shareBean.pageParam)
        umMin.userName = WXLaunchMiniUtil.userName
        ShareAction(activity)
                .withMedia(umMin)
                .setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                .setCallback(object : UMShareListener {
                    override fun onResult(p0: SHARE_MEDIA?) {
                    }

                    override fun onCancel(p0: SHARE_MEDIA?) {
                    }

                    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                    }

                    override fun onStart(p0: SHARE_MEDIA?) {
                    }

                })
                .share()
    }

}
