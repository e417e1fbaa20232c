/*
 * Robolectric tests walk the ticket flow: choosing seats, confirming an order, a WeChat payment
 * reply, the mine tab's order lists and counters, binding a mobile, order details and cancelling.
 * Every test except bindMobileBeforeBuying first calls signIn(); chooseSeat() opens seat choice
 * for the fixed show id (tomorrow at 19:30) and drains earlier started activities so next() only
 * sees what comes after. says() resets toasts before acting, so an earlier toast with the same
 * text cannot satisfy its wait. Some checks read private fields by reflection (myOrderBadges,
 * mText, seatRulePop$delegate) and break if those fields are renamed.
 */
package com.cynenix.qz

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.getCustomView
import com.allen.library.SuperTextView
import com.cynenix.qz.common.user.UserManager
import com.cynenix.qz.model.UserModel
import com.cynenix.qz.ui.activity.*
import com.cynenix.qz.weight.seat.SeatTable2
import com.cynenix.qz.wxapi.WXPayEntryActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Choose seats, order, pay, my orders, bind a mobile, order details, cancel. */
class BuyJobsTest : AppTest() {

    /** Show t1 (星河影城, 星际归途, 10 rows × 12 columns, couple row 10, 5_6 sold) tomorrow 19:30. */
    private val show = "t1-" + LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "-1930"

    /**
     * A view that is not VISIBLE hides its whole subtree, so rows in hidden pages or GONE views
     * are never returned.
     */
    private fun find(v: View, id: Int): List<View> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v.id == id -> listOf(v)
        v is android.view.ViewGroup -> (0 until v.childCount).flatMap { find(v.getChildAt(it), id) }
        else -> emptyList()
    }

    /** Text of the latest toast; utilcode's ToastUtils shows its text in a view of its own. */
    private fun shown(): String? = toast() ?: org.robolectric.shadows.ShadowToast.getLatestToast()?.view?.let { texts(it).joinToString("") }

    /**
     * The reset comes first so the wait only accepts a toast raised by act().
     */
    private fun says(msg: String, act: () -> Unit) {
        org.robolectric.shadows.ShadowToast.reset()
        act()
        waitFor("toast $msg, got ${shown()}") { shown() == msg }
    }

    /**
     * idle() after the click runs the work the click posted, so callers can check results at once.
     */
    private fun click(a: android.app.Activity, id: Int) = a.findViewById<View>(id).performClick().also { idle() }

    /** Seat views follow the table's header and screen, row by row (every seat of t1 exists). */
    private fun tap(a: ChooseSeatActivity, row: Int, col: Int) {
        // Children 0 and 1 are the header and screen, then 12 seats per row, e.g. row 3, column 5
        // gives 2 + 24 + 4 = child 30.
        a.findViewById<SeatTable2>(R.id.seatTable).getChildAt(2 + (row - 1) * 12 + col - 1).performClick()
        idle(50)
    }

    private fun chooseSeat(): ChooseSeatActivity {
        ChooseSeatActivity.launch(launch(MainActivity::class.java), show)
        val a = next(ChooseSeatActivity::class.java)
        // drop MainActivity's location-permission request, so that only the next screen is waited for
        while (shadowOf(app).nextStartedActivity != null) Unit
        // 10 × 12 = 120 seats, so more than 100 children means the seats are built.
        waitFor("seats") { a.findViewById<SeatTable2>(R.id.seatTable).childCount > 100 }
        return a
    }

    private fun buy(a: ChooseSeatActivity): OrderingActivity {
        click(a, R.id.buyBtn)
        // peek does not take the activity, so next() can still claim it.
        waitFor("order created") { shadowOf(app).peekNextStartedActivity() != null }
        val o = next(OrderingActivity::class.java)
        waitFor("order shown") { screen(o).contains("星际归途") }
        return o
    }

    private fun mine(): android.app.Activity {
        val main = launch(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.tab_three
        // The mine tab's order data is given a fixed 1500 ms to load.
        idle(1500)
        return main
    }

    /** The order row (a RecyclerView item) whose seat line contains [seats]. */
    private fun row(list: android.app.Activity, seats: String): View =
            find(list.window.decorView, R.id.tv_movie_seat_place).first { (it as TextView).text.contains(seats) }
                    .let { v -> generateSequence(v) { it.parent as? View }.first { it.parent is androidx.recyclerview.widget.RecyclerView } }

    /** The mine tab's order counter i (0 待出票, 1 已出票) as drawn; null when hidden. */
    private fun badge(main: android.app.Activity, i: Int): String? {
        // Counters are read from MineFragment's private myOrderBadges list; mText is null when a
        // counter is hidden.
        val f = (main as MainActivity).supportFragmentManager.fragments.first { it is com.cynenix.qz.ui.fragment.MineFragment }
        val badges = f.javaClass.getDeclaredField("myOrderBadges").apply { isAccessible = true }.get(f) as List<*>
        return badges[i]!!.javaClass.getDeclaredField("mText").apply { isAccessible = true }.get(badges[i]) as String?
    }

    @Test
    fun chooseSeatsAndCreateOrder() {
        signIn()
        val seats = chooseSeat()
        assertTrue(screen(seats).contains("星河影城(人民广场店)|"))
        // Two seats cost ¥90, i.e. ¥45 each, which matches the single-seat total in the payment
        // test.
        tap(seats, 3, 5); tap(seats, 3, 6)
        assertEquals("¥90.00确认选座", seats.findViewById<TextView>(R.id.buyBtn).text.toString())
        assertTrue(seats.findViewById<CheckBox>(R.id.seat2Rb).isChecked)
        click(seats, R.id.buyBtn)
        waitFor("order created") { shadowOf(app).peekNextStartedActivity() != null }
        val order = next(OrderingActivity::class.java)
        waitFor("order shown") { screen(order).contains("3排5座 3排6座") }
        assertTrue(screen(order).contains("¥90"))
        // the enabled, ticked 2-seat option reaches the order as acceptable
        assertTrue(screen(order), screen(order).contains("2人连座"))
    }

    @Test
    fun seatRules() {
        signIn()
        val a = chooseSeat()
        // Buying with no seat picked only raises the 选座 toast.
        says("选座") { click(a, R.id.buyBtn) }
        says("该座位已售出") { tap(a, 5, 6) }
        // Six row-1 seats at ¥45 make the ¥270 shown after the seventh is refused.
        for (c in 1..6) tap(a, 1, c)
        says("只能选座6个位置") { tap(a, 1, 7) }
        assertEquals("¥270.00确认选座", a.findViewById<TextView>(R.id.buyBtn).text.toString())
        // Tapping a picked seat again deselects it, so this clears row 1.
        for (c in 1..6) tap(a, 1, c)
        // five seats leave no room for a couple seat with its partner
        for (c in 1..5) tap(a, 1, c)
        // Five seats plus a couple seat and its partner would make seven, over the limit of six.
        says("只能选座6个位置") { tap(a, 10, 4) }
        for (c in 1..5) tap(a, 1, c)
        // a couple seat takes its partner along, and removing one from the strip drops both
        tap(a, 10, 4)
        assertEquals("¥90.00确认选座", a.findViewById<TextView>(R.id.buyBtn).text.toString())
        assertTrue(a.findViewById<CheckBox>(R.id.seatDogRb).isChecked)
        val strip = a.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.ticketRecyclerView)
        // The strip is measured unspecified and laid out at 1000 × 200 so its items exist; tv_city
        // on an item removes that pair.
        strip.measure(0, 0); strip.layout(0, 0, 1000, 200)
        find(strip, R.id.tv_city).first().performClick()
        idle()
        assertEquals("¥0.00确认选座", a.findViewById<TextView>(R.id.buyBtn).text.toString())
        // areas: a centre seat accepts only 中间区域; row 9 of 10 lies in the middle band, row 1 on the edge
        val areas = listOf(R.id.screenCenterRb, R.id.centerRb, R.id.cornerRb, R.id.casualRb)
        fun checked() = areas.map { a.findViewById<CheckBox>(it).isChecked }
        tap(a, 4, 6)
        assertEquals(listOf(false, true, false, false), checked())
        // Each tap toggles, so 4_6 is dropped before 9_6; the last check covers 9_6 and 1_6
        // together.
        tap(a, 4, 6); tap(a, 9, 6)
        assertEquals(listOf(true, true, false, false), checked())
        tap(a, 1, 6)
        assertEquals(listOf(true, true, true, true), checked())
        // the rules popup: refusing seat changes unticks the rule
        click(a, R.id.checkedRuleTxt)
        // seatRulePop is a by-lazy property, whose backing field name ends in $delegate; value
        // yields the popup.
        val pop = (ChooseSeatActivity::class.java.getDeclaredField("seatRulePop\$delegate").apply { isAccessible = true }.get(a) as Lazy<*>).value
        assertTrue((pop as razerdp.basepopup.BasePopupWindow).isShowing)
        pop.findViewById<View>(R.id.tv_disagree).performClick()
        idle()
        assertFalse(a.findViewById<CheckBox>(R.id.checkedRule).isChecked)
    }

    @Test
    fun confirmAndPayWithWeChat() {
        signIn()
        val a = chooseSeat()
        tap(a, 2, 2)
        val order = buy(a)
        assertTrue(screen(order).contains("实际付款:¥45"))
        says("请勾选购票须知") { click(order, R.id.tv_pay) }
        // The notice must be agreed to in its dialog before paying; the first pay attempt only
        // toasts.
        click(order, R.id.btn_pay_protocol)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_agree).performClick()
        assertTrue(order.findViewById<CheckBox>(R.id.cb_pay_protocol).isChecked)
        order.findViewById<SuperTextView>(R.id.stv_leave_message).rightString = "情侣座请连号，谢谢"
        // Clearing logs means the wait sees only this payment's sendReq line.
        ShadowLog.clear()
        click(order, R.id.tv_pay)
        waitFor("pay request reaches the WeChat SDK") {
            ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg.startsWith("sendReq") }
        }
        // WeChat answers through WXPayEntryActivity: a cancelled payment keeps the order screen
        launch(WXPayEntryActivity::class.java, wxAnswer(-2))
        assertFalse(order.isFinishing)
        launch(WXPayEntryActivity::class.java, wxAnswer(0))
        assertTrue(order.isFinishing)
        val detail = next(OrderUserDetailActivity::class.java)
        waitFor("detail") { screen(detail).contains("2排2座") }
        assertTrue(screen(detail).contains("情侣座请连号，谢谢"))
    }

    /** The intent WeChat sends back after a payment (open SDK message format). */
    private fun wxAnswer(errCode: Int): Intent {
        // The PayResp fields go into the bundle; the checksum is computed from the same content,
        // SDK version and package set in the extras, so these must change together.
        val b = Bundle()
        PayResp().apply { this.errCode = errCode; prepayId = "wx1" }.toBundle(b)
        val content = "weixin://sendresp"
        return Intent().putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 0x27000D00)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000D00, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", 5)
    }

    @Test
    fun myOrdersByStatus() {
        signIn()
        val main = mine()
        click(main, R.id.tv_all_orders)
        val list = next(OrderUserListActivity::class.java)
        waitFor("all orders") { screen(list).contains("3排3座") }
        val all = screen(list)
        assertTrue(all, all.contains("待出票") && all.contains("已出票") && all.contains("星际归途") && all.contains("长安十二时"))
        // Page 3 of the pager holds cancelled orders; idle(1000) lets it load.
        list.findViewById<ViewPager>(R.id.view_pager).currentItem = 3
        idle(1000)
        val cancelled = screen(list)
        assertTrue(cancelled, cancelled.contains("已取消") && cancelled.contains("3排3座"))
        // the 已出票 item on the mine tab opens its own page
        click(main, R.id.tv_item_2)
        val issued = next(OrderUserListActivity::class.java)
        waitFor("issued") { screen(issued).contains("4排4座") }
    }

    @Test
    fun noOrdersShowsEmpty() {
        // This number signs in a user with no orders.
        signIn("13800000009")
        click(mine(), R.id.tv_all_orders)
        val list = next(OrderUserListActivity::class.java)
        waitFor("empty") { screen(list).contains("暂无数据") }
    }

    @Test
    fun bindMobileBeforeBuying() {
        // A WeChat login with a new openid gives a user without a mobile, which blocks buying.
        val model = UserModel()
        UserManager.saveUserToken(model.wxlogin("t", "wx-openid-new").blockingFirst())
        UserManager.saveUserInfo(model.getUserInfo().blockingFirst())
        val a = chooseSeat()
        tap(a, 4, 4)
        says("请先绑定手机号") { click(a, R.id.buyBtn) }
        val bind = next(BindMobileActivity::class.java)
        val mobile = bind.findViewById<EditText>(R.id.edit_mobile)
        val code = bind.findViewById<EditText>(R.id.edit_captcha)
        // Spaces in the input are not stored: the bound mobile reads 13900000077.
        mobile.setText("139 0000 0077")
        val out = System.out
        val buf = ByteArrayOutputStream()
        // The sent code is printed to System.out, so output is captured while sending and restored
        // in finally before the code is parsed.
        System.setOut(PrintStream(buf, true))
        try {
            click(bind, R.id.stv_send_captcha)
            waitFor("sms sent, got ${shown()}") { shown() == "发送成功" }
        } finally {
            System.setOut(out)
        }
        val sms = Regex("sms code for 13900000077: (\\d{6})").find(buf.toString())!!.groupValues[1]
        code.setText("12345")
        says("请输入6位验证码") { click(bind, R.id.stv_login) }
        // The wrong code is chosen to differ from the real one, so this attempt must fail.
        code.setText(if (sms == "000000") "111111" else "000000")
        click(bind, R.id.stv_login)
        // Any answer other than the length toast ends the wait; the screen must stay open.
        waitFor("wrong code answered") { shown() != "请输入6位验证码" }
        assertFalse(bind.isFinishing)
        code.setText(sms)
        click(bind, R.id.stv_login)
        waitFor("bound") { bind.isFinishing && shown() == "绑定成功" }
        assertEquals("13900000077", UserManager.getUserInfo()!!.user.mobile)
        // with a mobile bound the buy goes on; this new user still has no referrer
        click(a, R.id.buyBtn)
        // With a mobile bound, the buy goes on to InvitationCodeActivity.
        assertEquals(InvitationCodeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun orderDetailsAndTicketImages() {
        signIn()
        click(mine(), R.id.tv_item_2)
        val list = next(OrderUserListActivity::class.java)
        waitFor("issued") { screen(list).contains("4排4座") }
        row(list, "4排4座").performClick()
        val detail = next(OrderUserDetailActivity::class.java)
        // "1/1" appears once the ticket images have loaded.
        waitFor("coupons") { screen(detail).contains("1/1") }
        val s = screen(detail)
        assertTrue(s, s.contains("VIP厅") && s.contains("4排4座") && s.contains("本次购票由 李记出票 为您出票") && s.contains("¥55") && !s.contains("null"))
        says("已复制到粘贴板") { click(detail, R.id.tv_order_no) }
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // The copied text is the order number, which starts with QZ and ends with 9004.
        assertTrue(clip, clip.startsWith("QZ") && clip.endsWith("9004"))
        click(detail, R.id.img_collecting_tickets)
        val preview = next(PreviewImageActivity::class.java)
        val pager = preview.findViewById<ViewPager>(R.id.view_pager)
        assertEquals(1, pager.adapter!!.count)
        assertEquals("图片1/1", pager.getChildAt(0).contentDescription)
    }

    @Test
    fun cancelOrderRefreshesListsAndCounters() {
        signIn()
        val main = mine()
        // Counter 0 shows "1" for the one waiting order that is cancelled below.
        waitFor("counters") { badge(main, 0) == "1" }
        click(main, R.id.tv_item_1)
        val list = next(OrderUserListActivity::class.java)
        waitFor("waiting") { screen(list).contains("7排6座") }
        row(list, "7排6座").performClick()
        val detail = next(OrderUserDetailActivity::class.java)
        waitFor("detail") { screen(detail).contains("7排6座") }
        click(detail, R.id.stv_btn_cancel)
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.getCustomView().findViewById<EditText>(R.id.edit_refund_cause).setText("行程有变")
        // The remark is blank, only spaces.
        dialog.getCustomView().findViewById<EditText>(R.id.edit_refund_remark).setText("  ")
        dialog.getActionButton(WhichButton.POSITIVE).performClick()
        waitFor("detail refreshed, toast ${shown()}") { detail.title == "已取消" }
        assertEquals("取消成功", shown())
        assertTrue(find(detail.window.decorView, R.id.stv_btn_cancel).isEmpty())
        val pager = list.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager)
        // The pager's current page is the child whose left equals scrollX; it must no longer show
        // the cancelled seat.
        waitFor("list refreshed") { (0 until pager.childCount).map { pager.getChildAt(it) }.filter { it.left == pager.scrollX }.none { texts(it).contains("7排6座") } }
        // A hidden counter reads null, while the issued counter keeps its 1.
        waitFor("counter refreshed") { badge(main, 0) == null }
        assertEquals("1", badge(main, 1))
    }
}
