/*
 * Builds a movie share image and hands it back through a callback. After a login check, share
 * fetches the share content. It then downloads the user's WeChat head image (when present), the QR
 * code and the movie image one at a time. Finally it passes the files to ShareImageHelper and
 * gives the resulting string to the callback. The downloaded files live in object-level fields
 * shared by every call, so share clears them first, download fills them by list position, and
 * synthesisImage reads them last.
 */
package com.cynenix.qz.utils

import android.app.Activity
import android.content.Context
import com.cynenix.qz.MyApplication
import com.cynenix.qz.bean.ShareContent
import com.cynenix.qz.common.mvp.BaseView
import com.cynenix.qz.common.user.UserManager
import com.cynenix.qz.downlod.DownloadListener
import com.cynenix.qz.downlod.ImageDownloaderManager
import com.cynenix.qz.model.ShareModel
import com.cynenix.qz.net.CustomObserver
import com.cynenix.qz.net.trasformer.AsycnTransformer
import com.cynenix.qz.ui.activity.LoginActivity
import java.io.File

object MovieShareHelper {
    private var movieFile: File? = null
    private var headFile: File? = null
    private var qrFile: File? = null
    fun share(activity: Activity, movieId: Int, view: BaseView, callback: (String) -> Unit) {
        // Clearing first keeps files left from an earlier share out of this share's image.
        movieFile = null
        headFile = null
        qrFile = null
        if (!UserManager.isLogin()) {
            LoginActivity.launch(activity)
            return
        }
        ShareModel().getAppShareContent(1, movieId.toString())
                .compose(AsycnTransformer())
                .subscribe(object : CustomObserver<ShareContent>(view, true) {
                    override fun onNext(shareContent: ShareContent) {
                        val headUrl = UserManager.getUserInfo()?.wx?.wxHeadImgUrl
                        val arrayList = arrayListOf<String>()
                        // The head URL goes first only when it is present, so the list holds two
                        // or three URLs, and download uses that size to map each position to a
                        // file field.
                        headUrl?.apply { arrayList.add(this) }
                        arrayList.add(shareContent.qrCodeUrl)
                        arrayList.add(shareContent.movieUrl!!)
                        download(activity, arrayList, 0, view, shareContent.movieName!!, shareContent.invitationCode, callback)
                    }
                })
    }

    private fun download(activity: Activity, urlList: List<String>, index: Int, view: BaseView, movieName: String, invitationCode: String, callback: (String) -> Unit) {
        // Recursion ends once index passes the last URL, and each next download starts only from
        // the previous onSuccess, so files arrive strictly in list order.
        if (index == urlList.size) {
            synthesisImage(activity, view, movieName, invitationCode, callback)
            return
        }
        ImageDownloaderManager.getInstance().download(MyApplication.appInstance(), urlList[index], object : DownloadListener {
            override fun onProgress(progress: Int) {

            }

            override fun onFailed() {
                view.showToastMes("图片下载失败")
            }

            override fun onSuccess(file: File) {
                // Two URLs: QR code and movie; three URLs: head image, QR code and movie
                when {
                    urlList.size == 2 -> when (index) {
                        // Example: with no head URL the list is [qr, movie], so index 0 becomes
                        // qrFile and index 1 becomes movieFile.
                        0 -> qrFile = file
                        else -> movieFile = file
                    }
                    urlList.size == 3 -> when (index) {
                        0 -> headFile = file
                        1 -> qrFile = file
                        else -> movieFile = file
                    }
                }
                download(activity, urlList, index + 1, view, movieName, invitationCode, callback)
            }
        })
    }

    private fun synthesisImage(activity: Activity, view: BaseView, movieName: String, invitationCode: String, callback: (String) -> Unit) {
        val synthesisMovieShareImage = ShareImageHelper.synthesisMovieShareImage(headFile, qrFile, movieFile, movieName, invitationCode)
        callback(synthesisMovieShareImage)
        // Called only after the callback has already received the synthesized image result.
        view.loadComplete()
    }
}
