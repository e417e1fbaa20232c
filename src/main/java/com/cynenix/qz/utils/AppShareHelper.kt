/*
 * Builds an app-share image for the logged-in user: it fetches share content, downloads the user's
 * WeChat avatar (when present) and the QR code one after another, then combines them with the
 * invitation code. Downloads are chained, with each success calling download again with the next
 * index. The results are stored in the object-wide headFile and qrFile fields, which the final
 * image step reads. The finished path goes to the callback, or to a share dialog when no callback
 * is given.
 */
package com.cynenix.qz.utils

import android.app.Activity
import android.text.TextUtils

import com.cynenix.qz.bean.ShareContent
import com.cynenix.qz.common.mvp.BaseView
import com.cynenix.qz.common.user.UserManager
import com.cynenix.qz.downlod.DownloadListener
import com.cynenix.qz.downlod.ImageDownloaderManager
import com.cynenix.qz.model.ShareModel
import com.cynenix.qz.net.CustomObserver
import com.cynenix.qz.net.trasformer.AsycnTransformer
import com.cynenix.qz.third.share.ShareHelper
import com.cynenix.qz.ui.activity.LoginActivity

import java.io.File

/**
 * headFile and qrFile are shared by every call on this object; share() clears them first.
 */
object AppShareHelper {
    private var headFile: File? = null
    private var qrFile: File? = null
    /**
     * 应用分享：下载头像和二维码后合成分享图片
     */
    fun share(activity: Activity, view: BaseView, callback: ((String) -> Unit)? = null) {
        headFile = null
        qrFile = null
        /**判断是否登录*/
        if (!UserManager.isLogin()) {
            LoginActivity.launch(activity)
            return
        }
        val model = ShareModel()
        model.appMainShareContent.compose(AsycnTransformer()).subscribe(object : CustomObserver<ShareContent>(view = view, needReload = true) {
            override fun onNext(shareContent: ShareContent) {
                val wxHeadImgUrl = UserManager.userInfo?.wx?.wxHeadImgUrl
                val list = ArrayList<String>()
                // The avatar, when present, goes first and the QR code last. onSuccess relies on
                // this order and on the list size to tell the files apart.
                wxHeadImgUrl?.let {
                    list.add(it)
                }
                list.add(shareContent.qrCodeUrl)
                download(activity, list, 0, shareContent.invitationCode, view, callback)
            }
        })
    }

    fun download(activity: Activity, list: List<String>, index: Int, invitationCode: String, view: BaseView, callback: ((String) -> Unit)? = null) {
        // Reaching the end of the list means every download succeeded. With an avatar URL both
        // files must be set before composing. Without one, the image is built with headFile still
        // null.
        if (index == list.size) {
            val wxHeadImgUrl = UserManager.userInfo?.wx?.wxHeadImgUrl
            if (TextUtils.isEmpty(wxHeadImgUrl)) {
                synthesisImage(activity, invitationCode, view, callback)
            } else {
                if (headFile != null && qrFile != null) {
                    synthesisImage(activity, invitationCode, view, callback)
                }
            }
            return
        }
        ImageDownloaderManager.getInstance().download(activity, list[index], object : DownloadListener {
            override fun onSuccess(file: File) {
                // Example: [avatarUrl, qrUrl] stores index 0 in headFile and index 1 in qrFile,
                // while [qrUrl] stores its only file in qrFile.
                if (list.size == 1)
                    qrFile = file
                if (list.size == 2) {
                    if (index == 0)
                        headFile = file
                    else
                        qrFile = file
                }
                download(activity, list, index + 1, invitationCode, view, callback)
            }

            override fun onProgress(progress: Int) {
            }

            // On failure the chain stops with a message, so no image is built and the callback never runs.
            override fun onFailed() {
                view.showToastMes("图片下载失败")
            }
        })
    }

    private fun synthesisImage(activity: Activity, invitationCode: String, view: BaseView, callback: ((String) -> Unit)? = null) {
        // Composition runs in this call and returns the path directly, so the loading indicator
        // spans just that work.
        view.showLoading()
        val filePath = ShareImageHelper.synthesisMainShareImage(headFile, qrFile, invitationCode)
        view.loadComplete()
        // When a callback is supplied it receives the path and the share dialog is skipped.
        callback?.let {
            it(filePath)
            return
        }
        ShareHelper(activity).showShareDialog({}, shareFile = File(filePath))
    }
}
