/*
 * Runs the seat-picking screen for one show and turns the picked seats into an order. initView
 * asks the presenter to load the seat map, and the presenter answers through showSeatList, which
 * builds the seat-table adapter and the ticket strip. Picking seats on the table or removing them
 * from the strip ends in changeTicket, which reprices the buy button and resets the seat-count and
 * seat-area check boxes. The buy button's checks lead to getToken, and the presenter returns the
 * token through generate, which packs the check-box states into a CreateOrderOUT. The order result
 * opens OrderingActivity, and a successful payment event closes this screen.
 */
package com.cynenix.qz.ui.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.cynenix.qz.R
import com.cynenix.qz.bean.OrderNoBean
import com.cynenix.qz.bean.SeatBean
import com.cynenix.qz.bean.ShowSeatBean
import com.cynenix.qz.bean.request.CreateOrderOUT
import com.cynenix.qz.common.ToolbarActivity
import com.cynenix.qz.common.user.UserManager
import com.cynenix.qz.event.BaseBusEvent
import com.cynenix.qz.ex.showToast
import com.cynenix.qz.presenters.ChooseSeatPresent
import com.cynenix.qz.presenters.ChooseSeatView
import com.cynenix.qz.third.pay.PayResultEvent
import com.cynenix.qz.weight.seat.SeatTable2
import java.text.DecimalFormat

class ChooseSeatActivity : ToolbarActivity<ChooseSeatPresent>(), ChooseSeatView {

    /**
     * Read on first access from the extra that launch puts into the intent under SHOW_ID.
     */
    private val showId : String by lazy { intent.getStringExtra(SHOW_ID) }
    /**
     * These three lateinit fields are assigned only in showSeatList, so every later use depends on
     * the seat list having been delivered first.
     */
    private lateinit var seatAdapter: SeatAdapter
    private lateinit var showSeatBean: ShowSeatBean
    private lateinit var ticketAdapter: TicketAdapter

    override fun showToastMes(mes: String?) = showToast(mes)

    override fun initPresent(): ChooseSeatPresent = ChooseSeatPresent()

    override fun isUserFirstBuy() {
    }

    override fun initView() {
        super.initView()
        // The request is sent before the views are wired, and its result comes back later through
        // showSeatList.
        mPresent.loadShowSeatList(showId)
        title = "选座"
        findViewById<RecyclerView>(R.id.ticketRecyclerView).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Both groups share one listener, which only shows the checked button's text as a toast.
        findViewById<RadioGroup>(R.id.seatRg).setOnCheckedChangeListener(onCheckChangeListener)
        findViewById<RadioGroup>(R.id.seatAreRg).setOnCheckedChangeListener(onCheckChangeListener)
        findViewById<TextView>(R.id.buyBtn).setOnClickListener {
            // An empty ticket list means no seat is picked, so no order is started.
            if (ticketAdapter.data.size < 1) {
                ToastUtils.showShort("选座")
                return@setOnClickListener
            }
            //未绑定手机号
            if (TextUtils.isEmpty(UserManager.userInfo!!.user.mobile)) {
                ToastUtils.showShort("请先绑定手机号")
                BindMobileActivity.launch(this)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(UserManager.userInfo!!.user.befId)) {
                InvitationCodeActivity.launch(this)
                return@setOnClickListener
            }
            // The button stays unclickable until loadComplete turns it back on, so repeated taps
            // during the token and order round trip are ignored.
            findViewById<TextView>(R.id.buyBtn).isClickable = false
            mPresent.getToken()
        }

        findViewById<TextView>(R.id.checkedRuleTxt).setOnClickListener {
            seatRulePop.showPopupWindow()
        }
        findViewById<CheckBox>(R.id.checkedRule).isChecked = true
    }

    /**
     * Built on first use; the popup's callback writes its boolean into checkedRule, which generate
     * sends as acceptAdjust.
     */
    private val seatRulePop : SeatRulePop by lazy {
        SeatRulePop(this) {
            findViewById<CheckBox>(R.id.checkedRule).isChecked = it
        }
    }

    override fun showLoading() {
        waitDialogShow()
    }

    override fun loadComplete() {
        findViewById<TextView>(R.id.buyBtn).isClickable = true
        waitDialogHide()
    }

    override fun showSeatList(obj: ShowSeatBean) {
        showSeatBean = obj
        findViewById<TextView>(R.id.cinemaTxt).text = obj.cinemaName
        findViewById<TextView>(R.id.movieTxt).text = obj.movieInformation
        findViewById<TextView>(R.id.hallTxt).text = obj.hallName
        // The table size comes from maxRow and maxColumn, and the callback passes the full list of
        // currently picked seats to notifyTicketList.
        seatAdapter = SeatAdapter(this, showSeatBean, findViewById(R.id.seatTable), obj.maxRow!!.toInt(), obj.maxColumn!!.toInt(), obj.list) {
            notifyTicketList(it)
        }
        findViewById<SeatTable2>(R.id.seatTable).apply {
            adapter = seatAdapter
        }.scrollToCenter2()
        title = obj.movieName
        //初始化
        ticketAdapter = TicketAdapter(obj.price!!) {
            notifyTicketRemove(it)
        }
        findViewById<RecyclerView>(R.id.ticketRecyclerView).adapter = ticketAdapter
    }

    private fun notifyTicketRemove(seatBean: SeatBean) {
        // Row and column are reduced by one before being used as adapter indexes, so a seat at row
        // 5, column 8 becomes indexes 4 and 7.
        seatAdapter.setItemSelected(seatBean.row.toInt() - 1, seatBean.column.toInt() - 1, false)
        // Only seats with a non-zero love value go through the extra adapter call; plain seats
        // stop at being deselected.
        if (seatBean.love != 0) {
            seatAdapter.deleteAnotherDogSeat(seatBean)
        }
        changeTicket()
    }

    private fun notifyTicketList(list: List<SeatBean>) {
        ticketAdapter.refresh(list)
        changeTicket()
    }

    private fun changeTicket() {
        // The price is parsed through BigDecimal, multiplied by the ticket count and shown with
        // two decimals, so a price of 35.5 with 3 tickets gives "¥106.50确认选座".
        findViewById<TextView>(R.id.buyBtn).text = "¥" + df.format(showSeatBean.price!!.toBigDecimal().toDouble() * ticketAdapter.data.size) + "确认选座"
        val seat = ticketAdapter.data.size
        // Reset the seat-count options
        findViewById<CheckBox>(R.id.seat2Rb).isChecked = false
        findViewById<CheckBox>(R.id.seat3Rb).isChecked = false
        findViewById<CheckBox>(R.id.seat4Rb).isChecked = false
        findViewById<CheckBox>(R.id.seatDogRb).isChecked = false
        findViewById<CheckBox>(R.id.seat2Rb).isEnabled = false
        findViewById<CheckBox>(R.id.seat3Rb).isEnabled = false
        findViewById<CheckBox>(R.id.seat4Rb).isEnabled = false
        findViewById<CheckBox>(R.id.seatDogRb).isEnabled = false

        if (ticketAdapter.data.any { it.love == 1 || it.love == 2 }){
            findViewById<CheckBox>(R.id.seatDogRb).isEnabled = true
            findViewById<CheckBox>(R.id.seatDogRb).isChecked = true
        }
        // With 4 seats both seat2Rb and seat4Rb are enabled and checked, with 2 seats only
        // seat2Rb, and with 3 seats only seat3Rb; 1 seat or more than 4 leaves every count option
        // off, while seatDogRb depends only on the love values.
        if (seat == 2 || seat == 4) {
            findViewById<CheckBox>(R.id.seat2Rb).isEnabled = true
            findViewById<CheckBox>(R.id.seat2Rb).isChecked = true
        }
        if (seat == 4) {
            findViewById<CheckBox>(R.id.seat4Rb).isEnabled = true
            findViewById<CheckBox>(R.id.seat4Rb).isChecked = true
        }
        if (seat == 3) {
            findViewById<CheckBox>(R.id.seat3Rb).isEnabled = true
            findViewById<CheckBox>(R.id.seat3Rb).isChecked = true
        }

        // The area options are only unchecked here and never disabled, so generate always reports
        // them as enabled.
        findViewById<CheckBox>(R.id.screenCenterRb).isChecked = false
        findViewById<CheckBox>(R.id.centerRb).isChecked = false
        findViewById<CheckBox>(R.id.cornerRb).isChecked = false
        findViewById<CheckBox>(R.id.casualRb).isChecked = false

        // The best area among the chosen seats decides how many area options are checked
        val level = when {
            ticketAdapter.data.any { it.show == "1" } -> 3
            ticketAdapter.data.any { it.show == "2" } -> 2
            ticketAdapter.data.any { it.show == "3" } -> 1
            else -> 0
        }
        // Show values "3" and "2" give level 2, which checks centerRb and screenCenterRb; level 0
        // leaves all four area boxes unchecked.
        when (level) {
            1 -> {
                findViewById<CheckBox>(R.id.centerRb).isChecked = true
            }
            2 -> {
                findViewById<CheckBox>(R.id.centerRb).isChecked = true
                findViewById<CheckBox>(R.id.screenCenterRb).isChecked = true
            }
            3 -> {
                findViewById<CheckBox>(R.id.screenCenterRb).isChecked = true
                findViewById<CheckBox>(R.id.centerRb).isChecked = true
                findViewById<CheckBox>(R.id.cornerRb).isChecked = true
                findViewById<CheckBox>(R.id.casualRb).isChecked = true
            }
        }
    }

    override fun generate(token : String) {
        val agreeList = ArrayList<CreateOrderOUT.AgreeList>().apply {
            // Every child of both groups is cast to CheckBox, so each group must hold only check
            // boxes; each entry records the box's label, its checked state and the inverse of its
            // enabled state.
            findViewById<RadioGroup>(R.id.seatRg).children.forEach {
                val item = it as CheckBox
                add(CreateOrderOUT.AgreeList().apply {
                    isDisabled = !item.isEnabled
                    isSelected = item.isChecked
                    name = item.text.toString()
                })
            }
        }
        val candidateList = ArrayList<CreateOrderOUT.AgreeList>().apply {
            findViewById<RadioGroup>(R.id.seatAreRg).run {
                for (i in 0 until childCount) {
                    val item = getChildAt(i) as CheckBox
                    add(CreateOrderOUT.AgreeList().apply {
                        isDisabled = !item.isEnabled
                        isSelected = item.isChecked
                        name = item.text.toString()
                    })
                }
            }
        }
        val seatsOut = CreateOrderOUT().apply {
            showId = this@ChooseSeatActivity.showId
            seats = ticketAdapter.data
            seatsCount = ticketAdapter.data.size
            this.token = token
            acceptAdjust = findViewById<CheckBox>(R.id.checkedRule).isChecked
            this.agreeList = agreeList
            this.candidateList = candidateList
            // Each region coordinate from the seat adapter is sent as its string form.
            regionX = ArrayList<String>().apply {
                seatAdapter.regionX.forEach {
                    add(it.toString())
                }
            }
            regionY = ArrayList<String>().apply {
                seatAdapter.regionY.forEach {
                    add(it.toString())
                }
            }
        }
        // The order result comes back through createOrder(orderNo).
        mPresent.createOrder(seatsOut)
    }

    override fun createOrder(orderNo: OrderNoBean) {
        OrderingActivity.launch(this, orderNo.id)
    }

    override fun showErrorView(code: Int, mes: String?) {

    }

    /**
     * Only a PayResultEvent that reports success closes the screen; a failed payment leaves the
     * seat selection open.
     */
    override fun onBusEvent(event: BaseBusEvent) {
        super.onBusEvent(event)
        when (event) {
            is PayResultEvent -> {
                if (event.isSuccess)
                    finish()
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_choose_seat2

    companion object {
        private const val SHOW_ID = "SHOW_ID"

        /**
         * A user who is not logged in is sent to LoginActivity instead, and the show id is not
         * passed along.
         */
        fun launch(context: Context, id: String) =
            if (UserManager.isLogin()) context.startActivity(Intent(context, ChooseSeatActivity::class.java).putExtra(SHOW_ID, id))
            else LoginActivity.launch(context)
    }

    /**
     * The checked RadioButton is looked up by id inside the group that fired, and for the eight
     * known ids its text is cast to String and shown as a toast.
     */
    private val onCheckChangeListener = RadioGroup.OnCheckedChangeListener { group, checkedId ->
        val rb = group.findViewById<RadioButton>(checkedId)
        when (checkedId){
            R.id.seat2Rb-> showToastMes(rb.text as String)
            R.id.seat3Rb-> showToastMes(rb.text as String)
            R.id.seat4Rb-> showToastMes(rb.text as String)
            R.id.seatDogRb-> showToastMes(rb.text as String)
            R.id.screenCenterRb-> showToastMes(rb.text as String)
            R.id.centerRb-> showToastMes(rb.text as String)
            R.id.cornerRb-> showToastMes(rb.text as String)
            R.id.casualRb-> showToastMes(rb.text as String)
        }
    }

    /**
     * The "0.00" pattern always prints exactly two fraction digits in the button total.
     */
    private val df  = DecimalFormat("0.00")

}
