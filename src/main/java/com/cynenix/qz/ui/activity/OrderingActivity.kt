/*
 * Shows the confirmation screen for one order and lets the user pay for it. On create it asks the
 * presenter for the order details, which come back through orderDetail and fill the views. The pay
 * button hands the order id to the presenter, which can read the leave message and the protocol
 * checkbox through the two view properties. The leave message is edited in a separate activity,
 * and its result returns through onActivityResult. A successful PayResultEvent on the bus moves
 * the user to the order detail screen and closes this one.
 */
package com.cynenix.qz.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater

import androidx.appcompat.app.AlertDialog

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.cynenix.qz.R
import com.cynenix.qz.bean.OrderDetails
import com.cynenix.qz.common.ToolbarActivity
import com.cynenix.qz.event.BaseBusEvent
import com.cynenix.qz.presenters.OrderingPresenter
import com.cynenix.qz.third.pay.PayResultEvent

import kotlinx.android.synthetic.main.activity_ordering.*
import kotlinx.android.synthetic.main.dialog_pay_protocol.view.*

class OrderingActivity : ToolbarActivity<OrderingPresenter>(),
    OrderingPresenter.OrderingView {

    // Order id from the launch extra. It is 0 when the extra is missing.
    private val orderId by lazy { intent.getIntExtra(EXTRA_OEDER_ID, 0) }

    override fun initPresent(): OrderingPresenter {
        return OrderingPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ordering
    }

    // Text shown on the leave-message row. This can be the placeholder "选填" when no message was
    // entered.
    override val leaveMsg: String get() {
        return stv_leave_message.rightString
    }

    // Current state of the payment protocol checkbox, set either directly or through the dialog's
    // agree and disagree buttons.
    override val isReadPayProtocol: Boolean get() {
        return cb_pay_protocol.isChecked
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "确认订单"
        // Details arrive later through orderDetail. The presenter takes the id as a string here
        // but as an Int in pay.
        mPresent?.orderDetail(orderId.toString())
        tv_pay.setOnClickListener {
            mPresent?.pay(orderId)
        }
        btn_pay_protocol.setOnClickListener {
            payProtocolDialog()
        }
        // Passes the current message for editing, replacing the "选填" placeholder with an empty
        // string so the placeholder is not edited as message text.
        stv_leave_message.setOnClickListener {
            SetOrderLeaveMessageActivity.launch(
                this@OrderingActivity,
                if (stv_leave_message.rightString == "选填") "" else stv_leave_message.rightString
            )
        }
    }

    // Agree ticks the protocol checkbox and disagree unticks it. Both buttons dismiss the dialog.
    private fun payProtocolDialog() {
        val builder = AlertDialog.Builder(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_pay_protocol, null)
        builder.setView(view)
        val dialog = builder.create()
        view.tv_disagree?.setOnClickListener {
            dialog.dismiss()
            cb_pay_protocol.isChecked = false
        }
        view.tv_agree?.setOnClickListener {
            dialog.dismiss()
            cb_pay_protocol.isChecked = true
        }
        dialog.show()
        // Window attributes are adjusted after show(). The width is 5/6 of the screen, for example
        // 900px on a 1080px-wide screen.
        val dialogWindow = dialog.window
        val p = dialogWindow.attributes
        p.width = ScreenUtils.getScreenWidth() * 5 / 6
        p.gravity = Gravity.CENTER
        dialogWindow.attributes = p
    }

    // SpanUtils applies each setFontSize or setBold to the segment appended just before it, with
    // sizes in sp. The unit price and total price rows therefore show a plain ¥ followed by a 19sp
    // amount.
    private fun setupData(orderDetails: OrderDetails) {
        tv_movie_name.text = orderDetails.filmName
        tv_movie_show_time.text =
            "${orderDetails.showTime} ${orderDetails.versionTypes}"
        tv_cinema_name.text = orderDetails.cinemaName
        tv_hall_no.text = orderDetails.hallName
        stv_seat.setRightString(orderDetails.seatsDesc)
        stv_seat_alternative.setRightString(orderDetails.alternateSeatsRegionDesc)
        stv_price.setRightString(
            SpanUtils()
                .append("¥")
                .append(orderDetails.unitPrice.toString())
                .setFontSize(19, true)
                .create()
        )
        stv_number.setRightString(orderDetails.seatsCount.toString())
        stv_total_price.setRightString(
            SpanUtils()
                .append("¥")
                .append(orderDetails.totalPrice.toString())
                .setFontSize(19, true)
                .create()
        )
        // Label at 16sp, bold ¥ at 14sp, and the total amount at 23sp.
        tv_practical_price.text =
            SpanUtils()
                .append("实际付款:")
                .setFontSize(16, true)
                .append("¥")
                .setBold()
                .setFontSize(14, true)
                .append(orderDetails.totalPrice.toString())
                .setFontSize(23, true)
                .create()
    }

    override fun orderDetail(orderDetails: OrderDetails) {
        Glide.with(this)
            .load(orderDetails.pic)
            .into(img_movie_cover)
        setupData(orderDetails)
    }

    override fun showLoading() {
        super.showLoading()
        // Adds a wait dialog on top of the base loading behaviour.
        waitDialogShow()
    }


    override fun onBusEvent(event: BaseBusEvent) {
        super.onBusEvent(event)
        // Only a successful payment leaves this screen. Any other event, including a failed
        // payment result, keeps it open.
        if (event is PayResultEvent && event.isSuccess) {
            OrderUserDetailActivity.launch(
                this,
                orderId
            )
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only request code 1 with RESULT_OK and non-null data. An empty or missing
        // message restores the "选填" placeholder.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            val label = data.getStringExtra(SetOrderLeaveMessageActivity.EXTRA_LEAVE_MSG)
            stv_leave_message.setRightString(if (TextUtils.isEmpty(label)) "选填" else label)
        }
    }

    companion object {
        private var EXTRA_OEDER_ID = "EXTRA_OEDER_ID"

        /**
         * Starts the screen with no login check, unlike OrderUserListActivity.launch.
         */
        fun launch(context: Context, orderId: Int) {
            val intent = Intent(context, OrderingActivity::class.java)
            intent.putExtra(EXTRA_OEDER_ID, orderId)
            context.startActivity(intent)
        }
    }
}
