/*
 * Abstract activity base that lets subclasses take a photo with the camera or pick one from the
 * gallery, with both followed by the TakePhoto library's own cropper. A TakePhoto instance is
 * created on first use and wrapped by TakePhotoInvocationHandler, so its calls go through the
 * permission check in invoke. It receives the activity's create, save-state and activity-result
 * callbacks before the superclass does. When a permission request has to wait, invoke stores the
 * InvokeParam, and onRequestPermissionsResult hands it back to PermissionManager to carry on.
 * Results arrive in takeSuccess, takeFail and takeCancel, which here only log and can be
 * overridden.
 */
package com.cynenix.qz.common

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.list.listItems
import com.blankj.utilcode.util.ScreenUtils
import com.cynenix.qz.R
import com.cynenix.qz.common.mvp.Present
import org.devio.takephoto.app.TakePhoto
import org.devio.takephoto.app.TakePhotoImpl
import org.devio.takephoto.model.CropOptions
import org.devio.takephoto.model.InvokeParam
import org.devio.takephoto.model.TContextWrap
import org.devio.takephoto.model.TResult
import org.devio.takephoto.permission.InvokeListener
import org.devio.takephoto.permission.PermissionManager
import org.devio.takephoto.permission.TakePhotoInvocationHandler
import java.io.File

/**
 * 拍照、相册选图基类，裁剪使用TakePhoto框架自带的样式
 */

@Suppress("UNUSED") //支持 调用系统相机拍照方式
abstract class TakePhotoActivity<T : Present<*>> : ToolbarActivity<T>(),
    TakePhoto.TakeResultListener,
    InvokeListener {
    companion object {
        /**
         * Uses the library's own TakePhotoActivity class name, so log lines carry that name rather
         * than this class's.
         */
        private val TAG = org.devio.takephoto.app.TakePhotoActivity::class.java.name

    }

    private var takePhoto: TakePhoto? = null

    /**
     * Holds the call that invoke set aside while permissions were pending, for
     * onRequestPermissionsResult to pass on.
     */
    private var invokeParam: InvokeParam? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before the superclass so the instance exists and has its saved state back early;
        // showBottomSheetDialog reads the takePhoto field directly and does nothing while it is
        // null.
        getTakePhoto()!!.onCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        getTakePhoto()!!.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwarded so camera, gallery and crop results reach TakePhoto, which reports them
        // through this activity's result listener methods.
        getTakePhoto()!!.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Turns the grant results into a permission type; handlePermissionsResult then uses the
        // stored invokeParam to resume the pick that was waiting.
        val type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this)
    }

    fun getTakePhoto(): TakePhoto? {
        if (takePhoto == null) {
            // The handler proxies TakePhotoImpl so that each call passes through invoke on this
            // InvokeListener first.
            takePhoto =
                TakePhotoInvocationHandler.of(this).bind(TakePhotoImpl(this, this)) as TakePhoto
        }
        return takePhoto
    }

    override fun takeSuccess(result: TResult) {
        Log.i(TAG, "takeSuccess：" + result.image.compressPath)
    }

    override fun takeFail(result: TResult, msg: String) {
        Log.i(TAG, "takeFail:$msg")
    }

    override fun takeCancel() {
        Log.i(TAG, resources.getString(R.string.msg_operation_canceled))
    }

    override fun invoke(invokeParam: InvokeParam): PermissionManager.TPermissionType {
        val method = invokeParam.method
        val permissionType = PermissionManager.checkPermission(TContextWrap.of(this), method)
        // Only a WAIT result keeps the parameter, because only then does a later permission
        // callback need it.
        if (PermissionManager.TPermissionType.WAIT == permissionType) {
            this.invokeParam = invokeParam
        }
        return permissionType
    }

    /**
     * 弹出底部框 -- 调起相机照相 · 相册选择照片
     */
    fun showBottomSheetDialog() {

        val list = mutableListOf<String>("相机","相册")

        var bottomSheetDialog: MaterialDialog = MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT))

        bottomSheetDialog.show {

            // Index 0 is the camera item and 1 the gallery item, matching the list order; both
            // crop into a new temporary file.
            listItems(items = list){_, index, _ ->

                when(index){

                    0 ->{
                        takePhoto?.onPickFromCaptureWithCrop(getTempUri(), getCropOptions())
                    }

                    1 ->{
                        takePhoto?.onPickFromGalleryWithCrop(getTempUri(), getCropOptions())
                    }

                    else -> {}
                }
            }

        }

    }

    /**
     * 获取拍照,图片临时保存的Uri
     */
    fun getTempUri(): Uri {
        // Builds externalCacheDir/temp/<current millis>.jpg and creates the temp folder on first
        // use.
        val file = File(externalCacheDir, "/temp/" + System.currentTimeMillis() + ".jpg")
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        return Uri.fromFile(file)
    }

    /**
     * 获取拍照,框架自带剪切工具的配置
     */
    private fun getCropOptions(): CropOptions {
        val screenWidth = ScreenUtils.getScreenWidth()
        val builder = CropOptions.Builder()
        // Equal X and Y aspect values give a square crop, e.g. 1080:1080 on a 1080-pixel-wide
        // screen, which is 1:1.
        builder.setAspectX(screenWidth).setAspectY(screenWidth)
        builder.setWithOwnCrop(true)
        return builder.create()
    }
}
