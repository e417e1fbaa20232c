/*
 * Exercises the "mine" area of MainActivity against the backend. It covers the dashboard of a
 * buyer and of a supplier, the fans and message screens, customer service, the in-app web pages
 * and the market link. Small view-tree helpers flatten the window into views, badge texts and row
 * strings, so assertions can read what is on screen. gated checks that an entry first sends a
 * signed-out user to LoginActivity; the test then signs in and taps again on the same activity.
 * rebindWithoutAvatar checks that rebinding a row whose item lost its image URL falls back to the
 * default avatar.
 */
package com.cynenix.qz

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.cynenix.qz.common.user.UserManager
import com.cynenix.qz.constants.H5Constant
import com.cynenix.qz.ui.activity.EasyWebActivity
import com.cynenix.qz.ui.activity.FansActivity
import com.cynenix.qz.ui.activity.LoginActivity
import com.cynenix.qz.ui.activity.MessageActivity
import com.cynenix.qz.ui.activity.MessageDetailActivity
import com.cynenix.qz.ui.adapter.FansListAdapter
import com.cynenix.qz.ui.adapter.MessageAdapter
import com.cynenix.qz.ui.adapter.MessageDetailAdapter
import com.cynenix.qz.ui.fragment.FansFragment
import com.meiqia.meiqiasdk.activity.MQPermissionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import q.rorbin.badgeview.QBadgeView

/** "Mine" jobs, from MainActivity. */
@Config(qualifiers = "w360dp-h2000dp")
class MineJobsTest : AppTest() {

    /**
     * Lists v and every descendant depth-first, each parent before its children; a view that is
     * not a ViewGroup yields just itself.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private inline fun <reified T : View> all(v: View): List<T> = views(v).filterIsInstance<T>()

    /** Texts of the badges now shown over [v]. */
    private fun badges(v: View) = all<QBadgeView>(v).mapNotNull {
        // QBadgeView keeps its text in the private field mText, which is read here by reflection;
        // badges whose text is null are dropped by mapNotNull.
        QBadgeView::class.java.getDeclaredField("mText").apply { isAccessible = true }.get(it) as String?
    }

    /**
     * Gives one string per row: the texts under each child of every RecyclerView in v, joined with
     * "|". Only children the RecyclerView has laid out are counted, so rows outside the visible
     * area are missing.
     */
    private fun rows(v: View) = all<RecyclerView>(v).flatMap { rv -> (0 until rv.childCount).map { texts(rv.getChildAt(it)).joinToString("|") } }

    /**
     * Binds the row that shows a sender's avatar again, to its item with the head image URL taken
     * away by [drop], as a recycled row is: the default avatar must replace the last one.
     */
    private fun rebindWithoutAvatar(rv: RecyclerView, imageId: Int, drop: (RecyclerView.Adapter<*>, Int) -> Unit) {
        // Gives the resource id the ImageView's drawable came from, or null when there is no
        // drawable; a downloaded avatar does not carry R.mipmap.ic_default_avatar.
        fun res(v: ImageView) = v.drawable?.let { shadowOf(it).createdFromResId }
        // Waits until some row shows an image that is neither missing nor the default avatar,
        // which means an avatar has been loaded.
        waitFor("an avatar") { (0 until rv.childCount).any { res(rv.getChildAt(it).findViewById(imageId)).let { r -> r != null && r != R.mipmap.ic_default_avatar } } }
        val row = (0 until rv.childCount).map { rv.getChildAt(it) }.first { res(it.findViewById(imageId)) != R.mipmap.ic_default_avatar }
        val holder = rv.getChildViewHolder(row)
        @Suppress("UNCHECKED_CAST")
        val adapter = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // drop clears the URL in the adapter's item at this row's position, so the next bind sees
        // an item without an avatar.
        drop(adapter, holder.adapterPosition)
        // Binding the same holder again is what happens when a row is recycled; if the adapter set
        // an image only when a URL is present, the earlier avatar would stay and the assert below
        // would fail.
        adapter.bindViewHolder(holder, holder.adapterPosition)
        idle()
        assertEquals(R.mipmap.ic_default_avatar, res(row.findViewById(imageId)))
    }

    /** Taps [id] while signed out: the app asks for the login screen instead. */
    private fun gated(main: MainActivity, id: Int) {
        tap(main, id)
        // nextStartedActivity removes the oldest unread intent, so each gated call consumes the
        // login intent its own tap caused.
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun dashboard() {
        signIn()
        val main = mine()
        // The fan count is filled in after a network call; the default signed-in user has 3 fans,
        // as myFansAllAndNewToday also shows.
        waitFor("summary") { text(main, R.id.tv_my_fans).startsWith("3") }
        val s = screen(main)
        // The amount and its label share one TextView, split by a newline, so they are matched as
        // one string.
        listOf("张三", "邀请码:QZ0007", "14.00\n累计结算", "退出登录 V11").forEach { assertTrue(it, s.contains(it)) }
        // The seller block is expected only for the supplier account; see the next test.
        assertFalse(s.contains("商家订单"))
        // 待出票 1, 已出票 1, fans new today +2
        waitFor("badges") { badges(main.window.decorView).sorted() == listOf("+2", "1", "1") }
        // The banner turns visible after an advertisement loads, so its visibility is polled.
        waitFor("banner") { main.findViewById<View>(R.id.img_banner).visibility == View.VISIBLE }
        toastAfter("已复制到粘贴板") { tap(main, R.id.tv_copy) }
    }

    @Test
    fun supplierSeesTheSellerBlockWithItsCounts() {
        signIn("13800000009")
        val main = mine()
        // The seller counts come from their own request, so the screen is read only once some
        // badge exists.
        waitFor("seller counts") { badges(main.window.decorView).isNotEmpty() }
        val s = screen(main)
        listOf("李记出票", "商家订单", "待抢单", "去出票", "消息中心").forEach { assertTrue(it, s.contains(it)) }
    }

    @Test
    fun myFansAllAndNewToday() {
        val main = mine()
        // The tap is made while signed out; after signIn, the same MainActivity must open
        // FansActivity without being relaunched.
        gated(main, R.id.tv_my_fans)
        signIn()
        tap(main, R.id.tv_my_fans)
        val fans = next(FansActivity::class.java)
        // The first FansFragment is the "all" tab and the second is the "new today" tab; if their
        // order changed, the two expectations below would swap.
        val (allTab, today) = fans.supportFragmentManager.fragments.filterIsInstance<FansFragment>().map { it.requireView() }
        // This expects 3 fans in all and 2 who joined today; the backend's loadUserFans with type
        // 5 drops fans whose createAt is not today.
        waitFor("fans") { rows(allTab).size == 3 && rows(today).size == 2 }
        rebindWithoutAvatar(all<RecyclerView>(allTab)[0], R.id.iv_head_portrait) { a, i -> (a as FansListAdapter).data[i].wxHeadImgUrl = null }
        assertTrue(rows(allTab).joinToString().let { "小王" in it && "小李" in it && "小赵" in it })
        // 小赵 is among all fans but joined before today, so only the first tab lists that name.
        assertFalse(rows(today).joinToString().contains("小赵"))
        signIn("13800000009")
        // Tapping again as the supplier account opens a fresh FansActivity, whose empty list shows
        // the placeholder text.
        tap(main, R.id.tv_my_fans)
        val none = next(FansActivity::class.java)
        waitFor("no fans") { screen(none).contains("暂无数据") }
    }

    @Test
    fun messagesAndConversation() {
        val main = launch(MainActivity::class.java)
        gated(main, R.id.fl_right_menu)
        signIn()
        tap(main, R.id.fl_right_menu)
        val list = next(MessageActivity::class.java)
        // Two rows are expected because loadMessageList keeps only the newest message for each
        // objId, which gives one row per order.
        waitFor("conversations") { rows(list.window.decorView).size == 2 }
        val first = rows(list.window.decorView)[0]
        // Conversations are sorted with the newest message first, and each row names the other
        // party, here 李记出票.
        assertTrue(first, first.contains("李记出票") && first.contains("好的，辛苦了"))
        rebindWithoutAvatar(all<RecyclerView>(list.window.decorView)[0], R.id.img_head) { a, i -> (a as MessageAdapter).data[i].fromUserWxHeadImgUrl = null }
        all<RecyclerView>(list.window.decorView)[0].getChildAt(0).performClick()
        idle()
        val chat = next(MessageDetailActivity::class.java)
        // The title names the other party of the opened conversation.
        assertEquals("与李记出票的对话", chat.title)
        waitFor("bubbles") { rows(chat.window.decorView).size == 2 }
        rebindWithoutAvatar(all<RecyclerView>(chat.window.decorView)[0], R.id.iv_robot_avatar) { a, i -> (a as MessageDetailAdapter).list[i].fromUserWxHeadImgUrl = null }
        type(chat, R.id.edit_query, "几点能出票？")
        tap(chat, R.id.tv_send)
        // The input is emptied as soon as the send starts, so it is checked without waiting for
        // the bubble.
        assertEquals("", text(chat, R.id.edit_query))
        waitFor("sent bubble") { rows(chat.window.decorView).lastOrNull()?.contains("几点能出票？") == true }
        // The field is empty again, so a second tap is refused with a toast.
        toastAfter("消息内容不能为空") { tap(chat, R.id.tv_send) }
    }

    @Test
    fun customerService() {
        val main = launch(MainActivity::class.java)
        gated(main, R.id.img_kf)
        signIn()
        tap(main, R.id.img_kf)
        val kf = next(MQPermissionActivity::class.java)
        // The customer service screen shows the signed-in user's id, 7.
        assertTrue(screen(kf).contains("客服会话 · 用户 7"))
    }

    /**
     * Gives the shadow of the first WebView in the activity's window.
     */
    private fun web(a: EasyWebActivity) = shadowOf(all<WebView>(a.window.decorView)[0])

    @Test
    fun webPagesCarryTheAccessToken() {
        val login = launch(LoginActivity::class.java)
        tap(login, R.id.txt_user_protocol)
        val agreement = next(EasyWebActivity::class.java)
        // Opened while signed out, the agreement page is loaded with a query string and sends no
        // Authorization header.
        assertTrue(web(agreement).lastLoadedUrl.startsWith("http://agreement.app.example/?"))
        assertTrue(web(agreement).lastAdditionalHttpHeaders["Authorization"].isNullOrEmpty())
        signIn()
        val main = mine()
        tap(main, R.id.tv_total_estimate)
        val earnings = next(EasyWebActivity::class.java)
        assertEquals(H5Constant.EARNINGS_STATISTICS, web(earnings).lastLoadedUrl)
        // After sign-in, the header holds exactly UserManager.accessToken, with nothing in front
        // of it.
        assertEquals(UserManager.accessToken, web(earnings).lastAdditionalHttpHeaders["Authorization"])
        // the toolbar's back goes back one page of the web history
        listOf(H5Constant.EARNINGS_STATISTICS, "http://h5.app.example/a", "http://h5.app.example/b").forEach { web(earnings).pushEntryToHistory(it) }
        // With history [EARNINGS_STATISTICS, a, b] and b current, the toolbar's home button goes
        // back one entry, to a, instead of closing.
        earnings.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertEquals("http://h5.app.example/a", all<WebView>(earnings.window.decorView)[0].url)
        // menu_close finishes the activity whatever history is left.
        earnings.onOptionsItemSelected(RoboMenuItem(R.id.menu_close))
        assertTrue(earnings.isFinishing)
        tap(main, R.id.tv_private_protocol)
        // The privacy page is also loaded with a query string, like the agreement.
        assertTrue(web(next(EasyWebActivity::class.java)).lastLoadedUrl.startsWith("http://privacy.app.example/?"))
    }

    @Test
    fun checkForUpdatesOpensTheMarket() {
        val main = mine()
        // The version label shows V1.0.0.
        assertTrue(screen(main).contains("V1.0.0"))
        tap(main, R.id.tv_check_version)
        val market = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        // The update check opens the market page for the app's own package id.
        assertEquals("market://details?id=com.cynenix.qz", market.dataString)
    }
}
