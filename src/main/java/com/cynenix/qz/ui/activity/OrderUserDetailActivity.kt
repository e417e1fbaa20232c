/*
 * Shows one order's details to its user: the order id arrives as an intent extra, the presenter
 * loads the order plus its coupon records, and loadSuccessful fills a header view that sits above
 * the adapter's rows inside the refresh layout. Header click listeners are wired once in onCreate,
 * before the first load, and read state that each load replaces: orderDetails, couponImageUrls and
 * couponCurrentIndex. Pull-to-refresh and an OrderCancelEvent both reload through the presenter,
 * which calls loadSuccessful again. The cancel button collects a reason and a remark in a
 * bottom-sheet dialog and passes them to the presenter.
 */
package com.cynenix.qz.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.allen.library.SuperTextView
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.cynenix.qz.R
import com.cynenix.qz.bean.CouponInfo
import com.cynenix.qz.bean.OrderDetails
import com.cynenix.qz.common.ToolbarActivity
import com.cynenix.qz.common.user.UserManager
import com.cynenix.qz.enums.OrderStatus
import com.cynenix.qz.event.BaseBusEvent
import com.cynenix.qz.event.OrderCancelEvent
import com.cynenix.qz.ex.showToast
import com.cynenix.qz.presenters.OrderDetailPresent
import com.cynenix.qz.ui.adapter.OrderDetailAdapter
import com.cynenix.qz.utils.ClipboardUtil
import com.meiqia.meiqiasdk.activity.MQPermissionActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_order_detail.*

class OrderUserDetailActivity : ToolbarActivity<OrderDetailPresent>(), OrderDetailPresent.OrderDetailView {
    // Position of the coupon image now shown in the header; the arrow buttons keep it between 0
    // and couponImageUrls.size - 1, and setupData sets it back to 0 whenever a load brings
    // coupons.
    private var couponCurrentIndex = 0
    // Set on each successful load; stays null until the first loadSuccessful arrives.
    private var orderDetails: OrderDetails? = null


    companion object {
        private const val EXTRA_ORDER_ID = "EXTRA_ORDER_ID"
        /**
         * Callers give only the order id; the activity reads it back lazily through orderId.
         */
        fun launch(context: Context,orderId:Int) {
            val intent = Intent(context, OrderUserDetailActivity::class.java)
            intent.putExtra(EXTRA_ORDER_ID,orderId)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_detail
    }

    // Lets the presenter ask which order to load and cancel.
    override fun getOrderId1(): Int {
        return orderId
    }

    // One image URL per coupon record, in the order the presenter returned them; the arrows, the
    // counter and the full-screen preview all read this list.
    private var couponImageUrls: MutableList<String> = mutableListOf<String>()

    // Inflated with no parent, then attached to the list as a header in onCreate, so every header
    // lookup in this class goes through this view.
    private val headerView: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.item_user_order_detail, null)
    }
    private val adapter:OrderDetailAdapter by lazy {
        OrderDetailAdapter(R.layout.item_order_detail1)
    }
    // Reads 0 when the extra is missing, and 0 is then passed on as the order id.
    private val orderId:Int by lazy {
        intent.getIntExtra(EXTRA_ORDER_ID,0)
    }

    // Shows content and ends the refresh spinner before filling the header, so this one path
    // serves both the first load and later refreshes.
    override fun loadSuccessful(t: OrderDetails, couponInfo: List<CouponInfo>?) {
        superRefreshLayout.showContent()
        superRefreshLayout.finishRefresh()
        setupData(t,couponInfo)
        title = t.statusDesc
    }

    override fun initPresent(): OrderDetailPresent {
        return OrderDetailPresent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The loading state stays on screen until loadSuccessful calls showContent.
        superRefreshLayout.showLoading()
        superRefreshLayout.setAdapter(adapter)
        // Only pull-to-refresh is used, so the load-more callback below is left empty.
        superRefreshLayout.setEnableLoadMore(false)
        superRefreshLayout.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPresent.loadData()
            }
        })
        // The header must be attached before the listeners are set and before data arrives,
        // because setupData writes into this same view.
        adapter.addHeaderView(headerView)
        setupHeaderListeners()
        mPresent?.loadData()
    }

    private fun setupHeaderListeners() {
        // Steps back one coupon; at index 0 the tap does nothing.
        headerView.findViewById<View>(R.id.img_collecting_tickets_pic_left).setOnClickListener {
            if (couponCurrentIndex != 0) {
                couponCurrentIndex -= 1
                changeCouponImage(couponCurrentIndex)
            }
        }
        headerView.findViewById<View>(R.id.img_collecting_tickets_pic_right).setOnClickListener {
            // Steps forward one coupon; with three URLs, a tap at index 2 fails 2 < 2 and does
            // nothing.
            if (couponCurrentIndex < couponImageUrls.size - 1) {
                couponCurrentIndex += 1
                changeCouponImage(couponCurrentIndex)
            }
        }
        headerView.findViewById<View>(R.id.tv_order_no).setOnClickListener {
            // Copies the tag that setupData stores, the raw order number, rather than the text
            // shown on the view.
            ClipboardUtil.copy(this,it.tag.toString())
            showToast("已复制到粘贴板")
        }
        headerView.findViewById<View>(R.id.tv_cl_group_out_ticket_des_3).setOnClickListener {
            // Falls back to id 0 when no user is signed in.
            val user = UserManager.getUserInfo()?.user
            MQPermissionActivity.launch(this,user?.id?:0)
        }
        headerView.findViewById<View>(R.id.stv_contact_customer_service).setOnClickListener {
            val user = UserManager.getUserInfo()?.user
            MQPermissionActivity.launch(this,user?.id?:0)
        }
        headerView.findViewById<View>(R.id.tv_cl_group_out_ticket_des_3).setOnClickListener {
            MessageDetailActivity.launch(this,orderId.toString(),orderDetails!!.supplierName)
        }
        headerView.findViewById<View>(R.id.stv_btn_cancel).setOnClickListener {
            val materialDialog = MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT))
                    .customView(R.layout.dialog_cancal_order)
            // The dialog is dismissed first; the cause and remark are trimmed and sent even when
            // empty.
            materialDialog.positiveButton(text = "确定"){
                materialDialog.dismiss()
                val customView = it.getCustomView()
                val cause = customView.findViewById<EditText>(R.id.edit_refund_cause).text.toString().trim()
                val remark = customView.findViewById<EditText>(R.id.edit_refund_remark).text.toString().trim()
                mPresent?.cancelOrder(cause,remark)
            }
            materialDialog.negativeButton(text = "取消")
            materialDialog.show()
        }
    }

    private fun setupData(orderDetails: OrderDetails, couponInfo: List<CouponInfo>?) {
        this.orderDetails = orderDetails

        // Loads the order's cover picture into the header.
        Glide.with(this).load(orderDetails.pic).into(headerView.findViewById(R.id.img_cover))

        findHeaderViewById<TextView>(R.id.tv_name).text = orderDetails.filmName
        findHeaderViewById<TextView>(R.id.tv_show_time).text = orderDetails.showTime+" "+orderDetails.versionTypes
        findHeaderViewById<TextView>(R.id.tv_address).text = orderDetails.cinemaName
        findHeaderViewById<TextView>(R.id.tv_show_hall).text = orderDetails.hallName

        findHeaderViewById<SuperTextView>(R.id.stv_btn_seat).setRightString(orderDetails.seatsDesc)
        findHeaderViewById<SuperTextView>(R.id.stv_seat_area).setRightString(orderDetails.alternateSeatsRegionDesc)
        findHeaderViewById<SuperTextView>(R.id.stv_guestbook).setRightString("${orderDetails.userRemark}")
        findHeaderViewById<SuperTextView>(R.id.stv_price).setRightString("¥${orderDetails.unitPrice}")
        findHeaderViewById<SuperTextView>(R.id.stv_num).setRightString("${orderDetails.seatsCount}")
        findHeaderViewById<SuperTextView>(R.id.stv_actually_paid).setRightString("¥${orderDetails.totalPrice}")


        findHeaderViewById<SuperTextView>(R.id.tv_order_no).setCenterString("${orderDetails.orderNo}")
        // The tag is what the copy listener reads, so it must be set together with the shown text.
        findHeaderViewById<SuperTextView>(R.id.tv_order_no).tag=orderDetails.orderNo
        findHeaderViewById<SuperTextView>(R.id.tv_order_time).setRightString("${orderDetails.createTime}")
        findHeaderViewById<SuperTextView>(R.id.tv_order_paid_time).setRightString("${orderDetails.paymentTime}")
        // Hides the paid-time row when there is no payment time.
        findHeaderViewById<SuperTextView>(R.id.tv_order_paid_time).visibility= if (TextUtils.isEmpty(orderDetails.paymentTime)) View.GONE else View.VISIBLE

        findHeaderViewById<SuperTextView>(R.id.tv_order_out_ticket_time).setRightString("${orderDetails.drawTime}")
        // The draw-time row shows only for DRAWED or TRAN_SUCCESS orders.
        findHeaderViewById<SuperTextView>(R.id.tv_order_out_ticket_time).visibility = if (orderDetails.status == OrderStatus.DRAWED||orderDetails.status==OrderStatus.TRAN_SUCCESS) View.VISIBLE else View.GONE

        headerView.findViewById<View>(R.id.group_qupiaoma).visibility = if(couponInfo!=null&&couponInfo.isNotEmpty())View.VISIBLE else View.GONE
        // Reloading the order must not append the same coupon images again
        couponImageUrls.clear()
        // An empty list leaves the old index alone; the coupon group is hidden in that case
        // anyway.
        if (couponInfo!=null&&couponInfo.isNotEmpty()){
            for (info in couponInfo) {
                couponImageUrls.add(info.couponCodeImageUrl)
            }
            couponCurrentIndex = 0
            changeCouponImage(0)
        }
        // Set again on every load; it opens the preview with the whole list, not just the current
        // image.
        headerView.findViewById<View>(R.id.img_collecting_tickets).setOnClickListener {
            PreviewImageActivity.launch(this,couponImageUrls)
        }
        headerView.findViewById<TextView>(R.id.tv_cl_group_out_ticket_des_1).text = "本次购票由 " + orderDetails.supplierName + " 为您出票"
        headerView.findViewById<CheckedTextView>(R.id.tv_cl_group_out_ticket_des_2).text="平均出票时间：约"+orderDetails.durationOfDraw + " 请耐心等待"
        // The check mark is on only when the status is TRAN_SUCCESS.
        headerView.findViewById<CheckedTextView>(R.id.tv_cl_group_out_ticket_des_2).isChecked = orderDetails.status==OrderStatus.TRAN_SUCCESS
        // This block is shown only when grabBillStatus equals 10.
        headerView.findViewById<View>(R.id.cl_group_out_ticket_des).visibility = if(orderDetails.grabBillStatus == 10) View.VISIBLE else View.GONE
        // Whether the user may cancel comes from the order itself, not from its status here.
        headerView.findViewById<View>(R.id.stv_btn_cancel).visibility = if (orderDetails.isCanUserCancel){
            View.VISIBLE
        }else{
            View.GONE
        }
    }

    // Index must be within couponImageUrls; callers pass 0 after filling the list or an index the
    // arrow checks have bounded.
    private fun changeCouponImage(index:Int){
        Glide.with(this).load(couponImageUrls[index]).into(headerView.findViewById<ImageView>(R.id.img_collecting_tickets))
        // Writes a counter such as "2/3" for index 1 of three images, with the current number in
        // its own color.
        findHeaderViewById<SuperTextView>(R.id.tv_collecting_tickets).setRightString(SpanUtils()
                .append((index+1).toString())
                .setForegroundColor(Color.parseColor("#FF2626"))
                .append("/")
                .append("${couponImageUrls.size}")
                .create())
    }

    // Generic header lookup; the type is taken from the call site and is not checked.
    fun <T : View> findHeaderViewById(id:Int):T = headerView.findViewById(id)

    override fun showErrorView(code: Int, mes: String?) {
        super.showErrorView(code, mes)
    }
    // A cancel event starts an automatic refresh, which runs onRefresh and so loadData, and the
    // header is then rebuilt with the new status.
    override fun onBusEvent(event: BaseBusEvent) {
        super.onBusEvent(event)
        if(event is OrderCancelEvent){
            superRefreshLayout.autoRefresh()
        }
    }
}
