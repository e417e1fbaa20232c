/*
 * Walks the supplier flows as user 13800000009, starting from the seller block of the mine tab. It
 * covers the lists of orders open for quotes, bidding and cancelled, the won orders split by draw
 * status, quoting, changing and withdrawing a quote on the detail screen, and uploading ticket
 * images to issue an order. Views are found by their visible text and clicked through their
 * nearest clickable ancestor. Each list tab is located by the tab type in its fragment's
 * arguments. After a change on the detail screen, the tests also wait for the list activity behind
 * it to reload.
 */
package com.cynenix.qz

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.list.getRecyclerView
import com.cynenix.qz.enums.OrderStatus
import com.cynenix.qz.model.OrderModel
import com.cynenix.qz.ui.activity.OrderSupplierDetailActivity
import com.cynenix.qz.ui.activity.OrderSupplierGrableListActivity
import com.cynenix.qz.ui.activity.OrderSupplierListActivity
import com.cynenix.qz.ui.adapter.SupplierOrderDetailTickedUploadAdapter
import com.cynenix.qz.ui.fragment.order.SupplierOrderListFragment
import com.cynenix.qz.ui.fragment.order.SupplierOrderListFragment.Companion.DAI_CHU_PIAO
import com.cynenix.qz.ui.fragment.order.SupplierOrderListFragment.Companion.DAI_QIANG_DAN
import com.cynenix.qz.ui.fragment.order.SupplierOrderListFragment.Companion.JING_BIAO_ZHONG
import com.cynenix.qz.ui.fragment.order.SupplierOrderListFragment.Companion.QUAN_BU
import com.cynenix.qz.ui.fragment.order.SupplierOrderListFragment.Companion.YI_CHU_PIAO
import com.cynenix.qz.ui.fragment.order.SupplierOrderListFragment.Companion.YI_QU_XIAO
import com.cynenix.qz.ui.fragment.order.SupplierOrderListFragment.Companion.YI_TUI_KUAN
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Supplier jobs, started from the seller block of the "mine" tab as supplier 13800000009. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h2000dp")
class SupplierJobsTest : AppTest() {

    /** Opens a seller-block entry ("待抢单" / "去出票") of the mine tab. */
    private fun <T : Activity> seller(item: String, cls: Class<T>): T {
        // Signs in as the supplier account, which is the only one given the seller block.
        signIn("13800000009")
        val main = launch(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.tab_three
        idle()
        // Taps the entry by its label; next(cls) below then returns the activity it started.
        click(main.window.decorView, item)
        return next(cls)
    }

    /** Taps the view showing [text] (the clickable row or button holding it). */
    private fun click(root: View, text: String) {
        var v = find(root, text)
        // Climbs from the matching TextView to the nearest ancestor with a click listener; if none
        // has one, casting the view root's parent to View throws.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    /**
     * When nothing matches, the error lists every text under v, to show what was on screen.
     */
    private fun find(v: View, text: String): View = findOrNull(v, text) ?: throw AssertionError("no \"$text\" in ${texts(v)}")

    private fun findOrNull(v: View, text: String): View? = when {
        // Only shown views count, so a label inside a GONE or INVISIBLE branch is not matched.
        v is TextView && v.text.toString() == text && v.isShown -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { findOrNull(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** The list row holding [text]. */
    private fun row(root: View, text: String): View {
        var v = find(root, text)
        // Climbs until the view is a direct child of the RecyclerView, which is the row itself.
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    private fun tab(a: FragmentActivity, type: Int): View =
        a.supportFragmentManager.fragments.first { it.arguments?.getInt(SupplierOrderListFragment.EXTRA_TAB_TYPE) == type }.view!!

    private fun tabText(a: FragmentActivity, type: Int) = texts(tab(a, type)).joinToString("|")

    private fun loaded(a: FragmentActivity, vararg types: Int) = waitFor("lists") {
        // A tab counts as loaded once it shows a price sign or the empty-list placeholder.
        types.all { tabText(a, it).let { s -> s.contains("¥") || s.contains("暂无数据") } }
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    private fun offer(price: String) {
        dialog().apply {
            (getCustomView() as EditText).setText(price)
            getActionButton(WhichButton.POSITIVE).performClick()
        }
        idle()
    }

    private fun detailShows(d: Activity, text: String) = waitFor("detail showing $text") { screen(d).contains(text) }

    @Test
    fun ordersToGrabBiddingAndCancelled() {
        val lists = seller("待抢单", OrderSupplierGrableListActivity::class.java)
        // Waits until all three tabs have either rows or the placeholder.
        loaded(lists, DAI_QIANG_DAN, JING_BIAO_ZHONG, YI_QU_XIAO)
        val grab = tabText(lists, DAI_QIANG_DAN)
        // Rows in the grab tab show the market price ¥60 for 2 seats and a suggested quote of ¥29.
        assertTrue(grab, listOf("长安十二时", "待抢单", "市场价：¥60 数量：2", "去报价", "建议报价：¥29").all { grab.contains(it) })
        // An order this supplier has already quoted moves to JING_BIAO_ZHONG. The backend's
        // drawStatus gives 0 when the quotes hold the supplier's id, and -10000 otherwise.
        assertTrue(grab, !grab.contains("星际归途"))
        val bidding = tabText(lists, JING_BIAO_ZHONG)
        assertTrue(bidding, listOf("星际归途", "竞标中", "光影国际影城(徐家汇店)", "修改报价", "建议报价：¥34.5").all { bidding.contains(it) })
        assertEquals("暂无数据", tabText(lists, YI_QU_XIAO))
    }

    @Test
    fun wonOrdersByDrawStatus() {
        val lists = seller("去出票", OrderSupplierListActivity::class.java)
        // The won-orders screen opens on page 1 of its ViewPager, not on page 0.
        assertEquals(1, lists.findViewById<ViewPager>(R.id.view_pager).currentItem)
        loaded(lists, QUAN_BU, DAI_CHU_PIAO, YI_CHU_PIAO, YI_TUI_KUAN)
        val all = tabText(lists, QUAN_BU)
        // getSupplierOrders with no drawStatus uses 1, which means all won orders. Each row shows
        // "我的报价" once, so 4 matches mean 4 rows.
        assertEquals(all, 4, Regex("我的报价").findAll(all).count())
        val toIssue = tabText(lists, DAI_CHU_PIAO)
        assertTrue(toIssue, listOf("星际归途", "待出票", "去出票", "我的报价：¥41").all { toIssue.contains(it) } && !toIssue.contains("已出票"))
        val issued = tabText(lists, YI_CHU_PIAO)
        // Three issued orders, each labelled 已出票 once.
        assertEquals(issued, 3, Regex("已出票").findAll(issued).count())
        assertTrue(issued, listOf("去修改", "我的报价：¥50", "我的报价：¥58", "我的报价：¥84").all { issued.contains(it) })
        assertEquals("暂无数据", tabText(lists, YI_TUI_KUAN))
    }

    @Test
    fun quoteAnOrderToGrab() {
        val lists = seller("待抢单", OrderSupplierGrableListActivity::class.java)
        loaded(lists, DAI_QIANG_DAN, JING_BIAO_ZHONG)
        // Opens the order still waiting for a quote.
        row(tab(lists, DAI_QIANG_DAN), "长安十二时").performClick()
        val d = next(OrderSupplierDetailActivity::class.java)
        detailShows(d, "我要报价")
        val s = screen(d)
        // Before any quote, the detail shows the seats, the alternates, the remark and the prices,
        // but no button to withdraw a quote.
        assertTrue(s, s.contains("待报价") && s.contains("5排5座 5排6座") && s.contains("2连座、中间区域") && s.contains("想坐中间")
                && s.contains("￥60") && s.contains("建议报价：￥29") && !s.contains("取消报价"))
        click(d.window.decorView, "我要报价")
        offer("")
        // An empty price is refused with a toast at once, so no waiting is needed.
        assertEquals("请填写价格", shownToast())
        click(d.window.decorView, "我要报价")
        offer("0")
        // "0" reaches the backend, which refuses a price whose signum is 0 or less; the toast
        // comes after the request, so it is polled.
        waitFor("refusal") { shownToast() == "报价金额不正确" }
        click(d.window.decorView, "我要报价")
        offer("27.5")
        detailShows(d, "我的报价：￥27.5")
        // Once quoted, the button changes to 修改报价 and the title to 竞标中.
        assertTrue(screen(d), screen(d).contains("修改报价") && d.title == "竞标中")
        // the lists below heard of the change and reloaded
        waitFor("lists reloaded") { tabText(lists, DAI_QIANG_DAN) == "暂无数据" && Regex("竞标中").findAll(tabText(lists, JING_BIAO_ZHONG)).count() == 2 }
    }

    @Test
    fun changeAndWithdrawAQuote() {
        val lists = seller("待抢单", OrderSupplierGrableListActivity::class.java)
        loaded(lists, JING_BIAO_ZHONG)
        row(tab(lists, JING_BIAO_ZHONG), "星际归途").performClick()
        val d = next(OrderSupplierDetailActivity::class.java)
        // This supplier's earlier quote on 星际归途 is ¥34.
        detailShows(d, "我的报价：￥34")
        click(d.window.decorView, "修改报价")
        offer("")
        assertEquals("请填写价格", shownToast())
        click(d.window.decorView, "修改报价")
        offer("31")
        detailShows(d, "我的报价：￥31")
        // The withdraw button sits in the header of the detail list.
        d.findHeaderViewById<View>(R.id.stv_btn_cancel).performClick()
        // Confirms the withdrawal in the MaterialDialog.
        dialog().getActionButton(WhichButton.POSITIVE).performClick()
        // With the quote withdrawn, the order is open again, so 我要报价 returns and the title is 待报价.
        detailShows(d, "我要报价")
        assertEquals("待报价", d.title)
        // The order returns to the grab tab, and the bidding tab becomes empty.
        waitFor("lists reloaded") { tabText(lists, DAI_QIANG_DAN).contains("星际归途") && tabText(lists, JING_BIAO_ZHONG) == "暂无数据" }
    }

    /** The "+ 添加" cell at the end of the ticket thumbnails, scrolled into view. */
    private fun addButton(d: OrderSupplierDetailActivity): View {
        // The add cell is the last item, so scrolling to itemCount - 1 brings it into view before
        // it is searched for by text.
        d.findHeaderViewById<RecyclerView>(R.id.recycler_view).apply { scrollToPosition(adapter!!.itemCount - 1) }
        idle()
        return find(d.window.decorView, "+ 添加")
    }

    /** Puts one image of [color] in the folder the gallery stand-in picks from, then adds it as a ticket. */
    private fun addTicket(d: OrderSupplierDetailActivity, color: Int) {
        val dir = d.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        // Empties the folder first, so each call leaves exactly one image there.
        dir.listFiles()?.forEach { it.delete() }
        File(dir, "ticket.png").outputStream().use {
            // Writes a 400 by 240 PNG in a single colour.
            Bitmap.createBitmap(400, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        click(addButton(d), "+ 添加")
        idle()
        // Picks the second entry of the chooser dialog's list.
        dialog().getRecyclerView().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
    }

    @Test
    fun issueTicketCodes() {
        val lists = seller("去出票", OrderSupplierListActivity::class.java)
        loaded(lists, DAI_CHU_PIAO)
        row(tab(lists, DAI_CHU_PIAO), "星际归途").performClick()
        val d = next(OrderSupplierDetailActivity::class.java)
        detailShows(d, "提交")
        assertEquals("待出票", d.title)
        val tickets = d.findHeaderViewById<RecyclerView>(R.id.recycler_view).adapter as SupplierOrderDetailTickedUploadAdapter
        click(d.window.decorView, "提交")
        // Submitting with no ticket image is refused at once with a toast.
        assertEquals("请先上传券码", shownToast())
        // Six images in different colours fill the 6 allowed slots.
        val colors = listOf(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN, Color.MAGENTA, Color.YELLOW)
        colors.forEachIndexed { i, c ->
            addTicket(d, c)
            // Each added image must produce one more thumbnail before the next one is added.
            waitFor("thumbnail ${i + 1}") { tickets.data.size == i + 1 }
        }
        click(addButton(d), "+ 添加")
        // A seventh add is refused, because 6 is the most allowed.
        assertEquals("最多可上传6张", shownToast())
        click(d.window.decorView, "删除")
        // Deleting one thumbnail leaves 5.
        assertEquals(5, tickets.data.size)
        // Submitting calls postBatchSave, which stores the coupons and moves the order from status
        // 5 to 10.
        click(d.window.decorView, "提交")
        detailShows(d, "修改")
        assertEquals("已出票", d.title)
        // Reads the order back from the server through OrderModel, blocking until it arrives.
        val held = OrderModel().getSupplierOrderDetails("9002").blockingFirst()
        assertEquals(OrderStatus.DRAWED, held.status)
        assertEquals(5, held.coupons!!.size)
        // 修改 reopens editing, so the add cell and the 提交 button return.
        click(d.window.decorView, "修改")
        addButton(d)
        assertTrue(screen(d).contains("提交"))
        // The order leaves DAI_CHU_PIAO, and YI_CHU_PIAO now has the earlier 3 plus this one, 4 in
        // all.
        waitFor("issued list") { tabText(lists, DAI_CHU_PIAO) == "暂无数据" && Regex("已出票").findAll(tabText(lists, YI_CHU_PIAO)).count() == 4 }
    }
}
