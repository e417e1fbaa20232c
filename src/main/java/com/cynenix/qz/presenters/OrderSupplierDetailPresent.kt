/*
 * Drives the supplier side of one order's detail screen: loading the order, uploading coupon code
 * images to Alibaba Cloud OSS, saving the uploaded codes, and creating, changing or cancelling a
 * quote. Every order request takes the id from the view's orderId1, runs through AsycnTransformer,
 * and reports back through the view callbacks. Image upload has two steps: uploadImg gets an STS
 * signature once and caches it in ossSignInfo, then uploadInner builds an OSS client from it for
 * each upload. Each successful save or quote change also posts an OrderStatusChangeEvent on the
 * default EventBus.
 */
package com.cynenix.qz.presenters

import android.util.Log
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.blankj.utilcode.util.FileIOUtils
import com.cynenix.qz.bean.CouponInfo
import com.cynenix.qz.bean.OSSSignInfo
import com.cynenix.qz.bean.OrderDetails
import com.cynenix.qz.common.mvp.BasePresent
import com.cynenix.qz.common.mvp.BaseView
import com.cynenix.qz.event.OrderStatusChangeEvent
import com.cynenix.qz.model.CommonModel
import com.cynenix.qz.model.OrderModel
import com.cynenix.qz.net.CustomObserver
import com.cynenix.qz.net.trasformer.AsycnTransformer
import java.util.UUID
import org.greenrobot.eventbus.EventBus

class OrderSupplierDetailPresent : BasePresent<OrderSupplierDetailPresent.OrderSupplierDetailView>() {
    // Cached OSS signature, reused for later uploads
    private var ossSignInfo: OSSSignInfo? = null
    private val orderModel: OrderModel by lazy {
        OrderModel()
    }
    private val commonModel: CommonModel by lazy {
        CommonModel()
    }

    /**
     * Contract the view must meet. orderId1 is read on every request, so it must hold the current
     * order id before any call. isAppend on uploadImgSuccess defaults to true and is never passed
     * explicitly here.
     */
    interface OrderSupplierDetailView : BaseView {
        val orderId1: String
        fun loadSuccessful(t: OrderDetails)

        fun uploadImgSuccess(filePath: String, url: String, isAppend: Boolean = true)

        fun postBatchSaveSuccess()

        fun supplierQuotedSuccess()
    }

    fun loadData() {
        orderModel.getSupplierOrderDetails(mView.orderId1)
            .compose(AsycnTransformer())
            .subscribe(object : CustomObserver<OrderDetails>(mView) {
                override fun onNext(t: OrderDetails) {
                    mView.loadSuccessful(t)
                }
            })
    }

    fun uploadImg(filePath: String) {
        getAliOssSignInfo(filePath)
    }

    /**
     * 上传图片
     */
    private fun getAliOssSignInfo(filePath:String) {
        // With a cached signature the upload starts at once, with no network request. Nothing in
        // this class clears the field, so all later uploads reuse the first signature fetched.
        if (ossSignInfo != null) {
            uploadInner(ossSignInfo!!, filePath)
            return
        }
        commonModel.aliOssSignInfo
            .compose(AsycnTransformer())
            .subscribe(object : CustomObserver<OSSSignInfo>(mView,true) {
                override fun onNext(t: OSSSignInfo) {
                    ossSignInfo = t
                    // The first upload waits until this signature request succeeds.
                    uploadInner(ossSignInfo!!,filePath)
                }
            })
    }


    fun uploadInner(ossSignInfo: OSSSignInfo,filepath:String) {

        // Removes the bucket prefix from the endpoint, because the bucket is given separately in
        // PutObjectRequest. For example, bucket "pics" with endpoint "pics.oss-host" gives
        // "oss-host"; replace removes every occurrence of "pics.".
        val endpoint = ossSignInfo.endpoint.replace(ossSignInfo.bucketName + ".", "")


        // Temporary STS credentials from the signature. A new client is built with them on every
        // call.
        val credentialProvider = OSSStsTokenCredentialProvider(
            ossSignInfo.accessKeyId,
            ossSignInfo.accessKeySecret,
            ossSignInfo.securityToken
        )

        val conf = ClientConfiguration()
        conf.connectionTimeout = 15 * 1000 // 连接超时15秒
        conf.socketTimeout = 15 * 1000 // socket超时15秒
        conf.maxConcurrentRequest = 5 // 最大并发请求数5个
        conf.maxErrorRetry = 2 // 失败后最大重试次数2次
        OSSLog.enableLog()
        val oss = OSSClient(mContext, endpoint, credentialProvider, conf)
        // The object key is dir, a slash, a random UUID with the current millisecond time
        // appended, and ".jpg". Repeated uploads of the same file therefore get different keys,
        // and the extension is .jpg whatever the file holds.
        val put =
            PutObjectRequest(ossSignInfo.bucketName, ossSignInfo.dir + "/" + UUID.randomUUID().toString() + System.currentTimeMillis() + ".jpg", filepath)

        mView.showLoading()
        put.progressCallback =
            OSSProgressCallback<PutObjectRequest> { request, currentSize, totalSize -> }
        // asyncPutObject returns at once, and the outcome arrives in one of the two callbacks
        // below.
        oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                // The URL given to the view uses the original endpoint, still carrying the bucket
                // prefix, plus the object key. For example, "pics.oss-host" and key "coupon/x.jpg"
                // give "pics.oss-host/coupon/x.jpg".
                mView.uploadImgSuccess(filepath, ossSignInfo.endpoint + "/" + request.objectKey)
            }

            override fun onFailure(
                request: PutObjectRequest,
                clientExcepion: ClientException?,
                serviceException: ServiceException?
            ) {
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace()
                }
                // Every failure appends both exception messages to uploadfile.txt in the app cache
                // directory, so the file grows with each failure. A message prints as null when
                // its exception is absent.
                FileIOUtils.writeFileFromString(
                    "${mContext.cacheDir}/uploadfile.txt",
                    "clientExcepion:${clientExcepion?.message}\n\n\nserviceException:${serviceException?.message}\n\n\n",
                    true
                )
                Log.e("debug", "")
                mView.showToastMes("上传失败")

            }
        })

    }

    /**
     *提交图片
     */
    fun submitCouponsCode(data: MutableList<CouponInfo>) {

        // An empty list is rejected here with a toast, and no request is sent.
        if (data.isEmpty()) {
            mView.showToastMes("请先上传券码")
            return
        }
        val codeUrls = mutableListOf<String>()
        val codeIds = mutableListOf<String>()


        // Fills two parallel lists in data order, so codeUrls[i] and codeIds[i] come from the same
        // coupon.
        data.forEach {
            codeUrls.add(it.couponCodeImageUrl)
            codeIds.add(it.couponCodeId)
        }

        orderModel.postBatchSave(mView.orderId1,codeUrls,codeIds)
            .compose(AsycnTransformer())
            .subscribe(object :CustomObserver<List<Void>>(mView,true){
                override fun onNext(t: List<Void>) {
                    // The event is posted before this view is notified, so EventBus subscribers to
                    // OrderStatusChangeEvent receive it first.
                    EventBus.getDefault().post(OrderStatusChangeEvent())
                    mView.postBatchSaveSuccess()
                }
            })
    }

    /**
     * 供应商报价
     */
    fun supplierQuoted(quotedPrice:String) {
        // An empty price is rejected locally. Any non-empty text, including blanks or non-numbers,
        // is sent unchanged.
        if (quotedPrice.isEmpty()) {
            mView.showToastMes("请填写价格")
            return
        }
        orderModel.supplierQuoted(mView.orderId1,quotedPrice)
            .compose(AsycnTransformer())
            .subscribe(object : CustomObserver<String>(mView,true){
                override fun onNext(t: String) {
                    EventBus.getDefault().post(OrderStatusChangeEvent())
                    mView.supplierQuotedSuccess()
                }
            })


    }

    /**
     * Same flow as supplierQuoted, with the same empty check, event and supplierQuotedSuccess
     * callback, but the request goes through orderModel.updateQuoted.
     */
    fun updateQuoted(quotedPrice:String) {
        if (quotedPrice.isEmpty()) {
            mView.showToastMes("请填写价格")
            return
        }
        orderModel.updateQuoted(mView.orderId1,quotedPrice)
            .compose(AsycnTransformer())
            .subscribe(object : CustomObserver<String>(mView,true){
                override fun onNext(t: String) {
                    EventBus.getDefault().post(OrderStatusChangeEvent())
                    mView.supplierQuotedSuccess()
                }
            })
    }


    /**
     * No local check here: the cancel request is sent for orderId1 directly, and success reuses
     * the supplierQuotedSuccess callback.
     */
    fun cancelQuoted() {
        orderModel.cancelQuoted(mView.orderId1)
            .compose(AsycnTransformer())
            .subscribe(object : CustomObserver<String>(mView,true){
                override fun onNext(t: String) {
                    EventBus.getDefault().post(OrderStatusChangeEvent())
                    mView.supplierQuotedSuccess()
                }
            })
    }
}
