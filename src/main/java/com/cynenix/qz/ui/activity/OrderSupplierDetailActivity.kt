/*
 * Shows one order's details to a supplier. A header view is inflated once, holds the order, cinema
 * and quote fields, and sits above the OrderDetailAdapter list inside superRefreshLayout. onCreate
 * wires the header buttons and asks the presenter to load; loadSuccessful then fills the header
 * through setupData and sets up the horizontal ticket-image list through setupUploadTicketsView.
 * Quote actions go through DialogHelper dialogs to the presenter, and the presenter's success
 * callbacks reload the whole order. Picked photos come back through takeSuccess and are uploaded
 * by the presenter, and uploadImgSuccess appends the returned URL to the ticket list.
 */
package com.cynenix.qz.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.allen.library.SuperTextView
import com.bumptech.glide.Glide
import com.cynenix.qz.R
import com.cynenix.qz.bean.CouponInfo
import com.cynenix.qz.bean.OrderDetails
import com.cynenix.qz.common.TakePhotoActivity
import com.cynenix.qz.enums.OrderStatus
import com.cynenix.qz.ex.showToast
import com.cynenix.qz.presenters.OrderSupplierDetailPresent
import com.cynenix.qz.ui.adapter.OrderDetailAdapter
import com.cynenix.qz.ui.adapter.SupplierOrderDetailTickedUploadAdapter
import com.cynenix.qz.ui.dialog.DialogHelper
import com.cynenix.qz.utils.ClipboardUtil
import com.cynenix.qz.weight.decoration.DividerItemDecoration

import kotlinx.android.synthetic.main.activity_order_detail.*
import kotlinx.android.synthetic.main.item_supplier_order_detail.view.*

import org.devio.takephoto.model.TResult

import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

/**
 * Implements the presenter's view interface so the presenter can call back loadSuccessful, the
 * quote and batch-save callbacks and uploadImgSuccess.
 */
class OrderSupplierDetailActivity : TakePhotoActivity<OrderSupplierDetailPresent>(), OrderSupplierDetailPresent.OrderSupplierDetailView {

    /**
     * Defaults to 0 when the intent carries no EXTRA_TYPE.
     */
    private val type by lazy {
        intent.getIntExtra(EXTRA_TYPE, 0)
    }
    /**
     * Inflated once and reused on every reload, so setupData overwrites the header's fields rather
     * than building a new header.
     */
    private val headerView by lazy {
        LayoutInflater.from(this).inflate(R.layout.item_supplier_order_detail, null)
    }
    private val adapter by lazy {
        OrderDetailAdapter(R.layout.item_order_detail1)
    }
    private val uploadTicketsAdapter by lazy {
        SupplierOrderDetailTickedUploadAdapter(R.layout.item_order_detail1_tickets)
    }
    /**
     * This single instance is the "add" tile at the end of the ticket list; keeping one instance
     * lets changeUploadTicketEdit add and remove the same view.
     */
    private val ticketsFooterView by lazy {
        LayoutInflater.from(this).inflate(R.layout.item_order_detail1_tickets, null)
    }
    /**
     * Stays null until the first loadSuccessful; offerPrice dereferences it with !!.
     */
    private var orderDetails: OrderDetails? = null
    private var badge: Badge? = null

    override fun getLayoutId() = R.layout.activity_order_detail


    override fun initPresent(): OrderSupplierDetailPresent {
        return OrderSupplierDetailPresent()
    }


    /**
     * After a successful quote the whole order is reloaded so the header reflects the new
     * drawStatus.
     */
    override fun supplierQuotedSuccess() {
        superRefreshLayout.showLoading()
        mPresent?.loadData()
    }

    override fun postBatchSaveSuccess() {
        superRefreshLayout.showLoading()
        mPresent?.loadData()
    }


    /**
     * Wraps the uploaded URL in a new CouponInfo and appends it, then scrolls toward the end of
     * the list so the new image comes into view.
     */
    override fun uploadImgSuccess(filePath: String, url: String, isAppend: Boolean) {
        waitDialogHide()
        runOnUiThread {
            headerView.recycler_view.apply {
                uploadTicketsAdapter.addData(CouponInfo(couponCodeImageUrl = url))
                smoothScrollToPosition(uploadTicketsAdapter.itemCount)
            }
        }
    }

    /**
     * The adapter is attached before the header is added, and listeners are wired before loading
     * starts, so the buttons are ready when data arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        superRefreshLayout.setAdapter(adapter)
        adapter.addHeaderView(headerView)
        setupHeaderVeiw()
        superRefreshLayout.showLoading()
        mPresent?.loadData()
    }


    /**
     * Runs on every successful load; the itemDecorationCount check stops the divider from stacking
     * on each reload. Edit mode is on only when drawStatus is 5.
     */
    @SuppressLint("CheckResult")
    private fun setupUploadTicketsView(orderInfo: OrderDetails) {
        headerView.recycler_view.apply {
            layoutManager = LinearLayoutManager(this@OrderSupplierDetailActivity, LinearLayout.HORIZONTAL, false)
            val dividerItemDecoration = DividerItemDecoration(this@OrderSupplierDetailActivity, LinearLayout.HORIZONTAL)
            dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.shape_divider_horizontal_5dp))
            if (itemDecorationCount == 0) this.addItemDecoration(dividerItemDecoration)
            adapter = uploadTicketsAdapter
        }
        changeUploadTicketEdit(orderInfo.drawStatus == 5)

        // Tapping the add tile opens the photo sheet, or shows a limit toast once itemCount is
        // above 6.
        ticketsFooterView.setOnClickListener {
            if (uploadTicketsAdapter.itemCount > 6) {
                showToastMes("最多可上传6张")
            } else {
                showBottomSheetDialog()
            }
        }

    }

    /**
     * Stores the mode as a Boolean tag on stv_submit for its click listener. The footerLayoutCount
     * guards make repeated calls idempotent: true adds the add tile once and shows the submit
     * label, false removes it and shows the edit label.
     */
    private fun changeUploadTicketEdit(isCanEdit: Boolean) {
        uploadTicketsAdapter.setCanEdit(isCanEdit)
        headerView.stv_submit.apply {
            tag = isCanEdit
            if (isCanEdit) {
                if (uploadTicketsAdapter.footerLayoutCount == 0)
                    uploadTicketsAdapter.addFooterView(ticketsFooterView, -1, LinearLayout.HORIZONTAL)
                setCenterString("提交")
            } else {
                if (uploadTicketsAdapter.footerLayoutCount > 0)
                    uploadTicketsAdapter.removeFooterView(ticketsFooterView)
                setCenterString("修改")
            }
        }
    }


    private fun setupHeaderVeiw() {

        // The tag is null until changeUploadTicketEdit has run, so clicks before the first load do
        // nothing. With true, every image in the adapter is submitted; with false, !it is true and
        // the list switches into edit mode.
        headerView.stv_submit.setOnClickListener {
            it.tag?.let {
                if (it as Boolean) {
                    // 提交
                    val data = uploadTicketsAdapter.data
                    mPresent.submitCouponsCode(data)
                } else {
                    changeUploadTicketEdit(!it)
                }
            }
        }
        // The tag is the Int drawStatus set in setupData, read back through toString().toInt(). A
        // value of 0 opens the edit-quote dialog, -10000 opens the new-quote dialog, and any other
        // value does nothing.
        findHeaderViewById<SuperTextView>(R.id.stv_btn)
                .setOnClickListener {
                    it.tag?.toString()?.toInt()?.let {
                        when (it) {
                            0 ->
                                // 修改报价
                                updateOfferPrice()
                            -10000 ->
                                // 我要报价
                                offerPrice()
                        }
                    }
                }
        // Cancelling a quote first asks for confirmation; the presenter is called only from the
        // dialog's callback.
        findHeaderViewById<SuperTextView>(R.id.stv_btn_cancel)
                .setOnClickListener {
                    DialogHelper.dialogRevetOfferPrice(this@OrderSupplierDetailActivity) {
                        mPresent.cancelQuoted()
                    }
                }
    }

    /**
     * A new quote's dialog is prefilled with the proposal price; the edit dialog in
     * updateOfferPrice starts empty and passes true instead.
     */
    private fun offerPrice() {
        val proposalPrice = orderDetails!!.proposalPrice
        DialogHelper.dialogOfferPrice(this, proposalPrice, false) {
            mPresent.supplierQuoted(it)
        }
    }

    private fun updateOfferPrice() {
        DialogHelper.dialogOfferPrice(this, "", true) {
            mPresent.updateQuoted(it)
        }
    }

    /**
     * Visibility below follows drawStatus and status. For example, drawStatus 5 shows the quoted
     * price, ticket code and submit button and hides the bottom options, tv_des and stv_btn.
     * drawStatus -10000 hides the ticket code and cancel button and shows stv_btn labelled for a
     * new quote.
     */
    private fun setupData(orderDetails: OrderDetails) {
        this.orderDetails = orderDetails
        title = orderDetails.drawStatusDesc
        Glide.with(this).load(orderDetails.pic).into(headerView.img_cover)
        findHeaderViewById<TextView>(R.id.tv_movie_name).text = orderDetails.filmName
        findHeaderViewById<TextView>(R.id.tv_showTime).text = "${orderDetails.showTime} ${orderDetails.versionTypes}"
        findHeaderViewById<TextView>(R.id.tv_address).text = orderDetails.cinemaName
        findHeaderViewById<TextView>(R.id.tv_show_hall).text = orderDetails.hallName

        findHeaderViewById<SuperTextView>(R.id.stv_seat_no)
                .setRightString(orderDetails.seatsDesc)
        findHeaderViewById<SuperTextView>(R.id.stv_alternate_seat_no)
                .setRightString(orderDetails.alternateSeatsRegionDesc)
        findHeaderViewById<SuperTextView>(R.id.stv_guestbook)
                .setRightString(orderDetails.userRemark.toString())
        findHeaderViewById<SuperTextView>(R.id.stv_unit_price)
                .setRightString("￥${orderDetails.marketUnitPrice}")
        findHeaderViewById<SuperTextView>(R.id.stv_nums)
                .setRightString(orderDetails.seatsCount.toString())
        // 影院信息
        findHeaderViewById<TextView>(R.id.tv_name).text = orderDetails.cinemaName.toString()
        findHeaderViewById<TextView>(R.id.tv_address1).text = "${orderDetails.cinemaCity} ${orderDetails.cinemaAddr}"

        // Tapping the order number copies it to the clipboard and confirms with a toast.
        findHeaderViewById<SuperTextView>(R.id.tv_order_no)
                .setCenterString(orderDetails.orderNo)
        findHeaderViewById<SuperTextView>(R.id.tv_order_no).setOnClickListener {
            ClipboardUtil.copy(this, orderDetails.orderNo)
            this@OrderSupplierDetailActivity.showToast("已复制到粘贴板")
        }
        findHeaderViewById<TextView>(R.id.tv_my_price).text = "我的报价：￥${orderDetails.supplierQuotedUnitPrice}"
        findHeaderViewById<SuperTextView>(R.id.tv_item_my_price).setRightString("￥${orderDetails.quotedPrice}")
        findHeaderViewById<TextView>(R.id.tv_suggest_price).text = "建议报价：￥${orderDetails.proposalPrice}"
        // Shown for drawStatus 5 or 10, or when status is TRAN_SUCCESS.
        findHeaderViewById<View>(R.id.tv_item_my_price).visibility = if (orderDetails.drawStatus == 5 ||
                orderDetails.drawStatus == 10 ||
                orderDetails.status == OrderStatus.TRAN_SUCCESS) View.VISIBLE else View.GONE
        findHeaderViewById<View>(R.id.cl_bottom_opt).visibility = if (orderDetails.drawStatus == 5 ||
                orderDetails.drawStatus == 10 ||
                orderDetails.drawStatus == -5 ||
                orderDetails.status == OrderStatus.TRAN_SUCCESS ||
                orderDetails.drawStatus == -6) View.GONE else View.VISIBLE
        findHeaderViewById<View>(R.id.tv_des).visibility = if (orderDetails.drawStatus == 5 ||
                orderDetails.drawStatus == 10 ||
                orderDetails.drawStatus == -5 ||
                orderDetails.status == OrderStatus.TRAN_SUCCESS ||
                orderDetails.drawStatus == -6) View.GONE else View.VISIBLE

        findHeaderViewById<View>(R.id.cl_ticket_code).visibility = if (orderDetails.drawStatus == -10000 || orderDetails.drawStatus == -5)
            View.GONE else View.VISIBLE

        findHeaderViewById<View>(R.id.stv_submit).visibility = if (orderDetails.drawStatus == 5 || orderDetails.drawStatus == 10) View.VISIBLE else View.GONE

        // A null or empty coupons list leaves the ticket adapter's existing data unchanged.
        orderDetails.coupons?.run {
            if (isNotEmpty())
                uploadTicketsAdapter.setNewData(this)
        }

        findHeaderViewById<View>(R.id.stv_btn_cancel).visibility = if (orderDetails.drawStatus == -10000) View.GONE else View.VISIBLE
        findHeaderViewById<SuperTextView>(R.id.stv_btn).apply {
            tag = orderDetails.drawStatus
            visibility = if (orderDetails.drawStatus == -10000 ||
                    orderDetails.drawStatus == 0) View.VISIBLE else View.GONE
            setCenterString(if (orderDetails.drawStatus == -10000) "我要报价" else "修改报价")

        }
    }


    /**
     * Only the picked image's original path is sent to the presenter; the result returns through
     * uploadImgSuccess.
     */
    override fun takeSuccess(result: TResult) {
        super.takeSuccess(result)

        mPresent.uploadImg(result.image.originalPath)
    }

    /**
     * Attaches a badge at the top-end corner of fabtn_msg with a fixed count of 120.
     */
    private fun showBadgeView() {
        badge = QBadgeView(this)
                .apply {
                    setBadgeGravity(Gravity.TOP or Gravity.END)   //只能 START,END,TOP,BOTTOM的组合
                    setGravityOffset(0f, 0f, true) //相对 View 的偏移，数值为 dpi 单位
                }
                .bindTarget(fabtn_msg)
                .setBadgeNumber(120)
    }


    /**
     * setupData runs before setupUploadTicketsView, so orderDetails is set before the ticket list
     * and edit mode are configured.
     */
    override fun loadSuccessful(t: OrderDetails) {
        superRefreshLayout.showContent()
        superRefreshLayout.finishRefresh()
        setupData(t)
        setupUploadTicketsView(t)
    }

    /**
     * launch stores the id as a string; if the activity was started without it, this getter
     * throws.
     */
    override val orderId1: String get() {
        return intent.getStringExtra(EXTRA_ORDER_ID)
    }

    /**
     * Searches only headerView, so the id must belong to item_supplier_order_detail; the caller's
     * type argument decides the cast.
     */
    fun <T : View> findHeaderViewById(id: Int): T = headerView.findViewById<T>(id)


    companion object {
        private var EXTRA_ORDER_ID = "EXTRA_ORDER_ID"
        private var EXTRA_TYPE = "EXTRA_TYPE"

        // The order id travels as a string, which orderId1 reads back with getStringExtra.
        fun launch(context: Context, orderDetails: OrderDetails, type: Int) {
            val intent = Intent(context, OrderSupplierDetailActivity::class.java)
            intent.putExtra(EXTRA_ORDER_ID, orderDetails.id.toString())
            intent.putExtra(EXTRA_TYPE, type)
            context.startActivity(intent)
        }
    }

}
