/*
 * Runs the main screen's app share flow. getAppShareContent clears any earlier share state and
 * asks AppShareHelper for an image file. addView stores that file's path and shows the image in a
 * full-window overlay on the activity. The overlay's buttons either dismiss it and fetch ShareBean
 * data for ShareHelper.share2Mini, or save the image through the view. saveImage relies on the
 * path and overlay that addView stored, and mContext must be an Activity because several calls
 * cast it.
 */
package com.cynenix.qz.presenters

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.blankj.utilcode.util.AppUtils
import com.cynenix.qz.R
import com.cynenix.qz.bean.ShareBean
import com.cynenix.qz.common.mvp.BasePresent
import com.cynenix.qz.model.ShareModel
import com.cynenix.qz.net.CustomObserver
import com.cynenix.qz.net.trasformer.AsycnTransformer
import com.cynenix.qz.third.share.ShareHelper
import com.cynenix.qz.utils.AppShareHelper
import com.cynenix.qz.utils.ImageUtil
import com.cynenix.qz.views.MainView

class MainPresenter(context: Context) : BasePresent<MainView>(context) {

    /**
     * Overlay currently on screen, kept so the click handlers and saveImage can detach it from its
     * parent.
     */
    private var shareView: View? = null
    private var shareFilePath: String? = null


    override fun initData() {

    }

    fun getAppShareContent(){
        // Cleared before each new share, so saveImage does nothing until AppShareHelper delivers
        // the new file path.
        shareView = null
        shareFilePath = null
        AppShareHelper.share(mContext as Activity,mView){ filepath ->
            addView(filepath)
        }
    }

    private fun addView(filepath: String){
        shareFilePath = filepath
        // Inflated without a parent; addContentView at the end attaches it over the whole window.
        shareView = LayoutInflater.from(mContext).inflate(R.layout.layout_share_style1, null)
        shareView?.let {view ->
            val imageView: ImageView = view.findViewById(R.id.iv_qr_code)
            imageView.setImageBitmap(BitmapFactory.decodeFile(filepath))
            // Tapping the overlay background dismisses it, while the button listeners below handle
            // their own taps.
            view.setOnClickListener {
                (it.parent as ViewGroup).removeView(shareView)
            }
            view.findViewById<View>(R.id.tv_share_wx).setOnClickListener {
                (shareView!!.parent as ViewGroup).removeView(shareView)
                // The overlay is already gone by the time the share data request starts.
                loadWxMiniInfo()
            }
            view.findViewById<View>(R.id.tv_save_img).setOnClickListener {
                // When the view reports that the save failed, the overlay stays open and no toast
                // is shown.
                if(mView.saveImage2Gallery(filepath)){
                    (shareView!!.parent as ViewGroup).removeView(shareView)
                    mView.showToastMes("成功保存到相册")
                }
            }
            (mContext as Activity).addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }

    }


    private fun loadWxMiniInfo(){
        // The loaded ShareBean goes to ShareHelper together with the app name from AppUtils;
        // errors are left to CustomObserver.
        ShareModel().loadSharePic()
            .compose(AsycnTransformer())
            .subscribe(object : CustomObserver<ShareBean>(mView,true){
                override fun onNext(shareBean: ShareBean) {
                    ShareHelper(mContext as Activity).share2Mini(AppUtils.getAppName(),shareBean)
                }
            })
    }

    fun saveImage(){
        // Does nothing when no image has arrived since the last getAppShareContent call; the
        // bitmap is decoded again from the file, and the millisecond time in the name keeps
        // repeated saves from sharing a file name.
        shareFilePath?.let {
            ImageUtil.saveBmp2Gallery(mContext , BitmapFactory.decodeFile(shareFilePath) ,"qizhu_${System.currentTimeMillis()}.jpg" )
            mView.showToastMes("成功保存到相册")
            // The overlay is removed only if one was created.
            shareView?.let {
                (shareView!!.parent as ViewGroup).removeView(shareView)
            }
        }

    }

}
