/*
 * Checks the sharing paths with native graphics, so pixels of the drawn posters can be read. It
 * covers the mini-program shortcuts and the banner that call the WeChat SDK, the invite poster
 * from MainActivity with its save and share actions, the share panel of the mine tab, and the
 * poster of a movie detail screen. Posters are verified by colour: placeholder computes the colour
 * that the backend's png paints for an image path, and assertColor compares it with one pixel of
 * the drawn bitmap. Each share is recorded in ShareAction.SHARED, which is emptied before each
 * test.
 */
package com.cynenix.qz

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynenix.qz.common.user.UserManager
import com.cynenix.qz.ui.activity.LoginActivity
import com.cynenix.qz.ui.activity.MovieDetailActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.umeng.socialize.ShareAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import kotlin.math.abs

/** Mini-program shortcuts, the invite poster, a movie poster, and ImageTestActivity. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareJobsTest : AppTest() {

    /**
     * ShareAction.SHARED is static, so shares recorded by earlier tests are cleared before each
     * one.
     */
    @Before
    fun clearShares() = ShareAction.SHARED.clear()

    /** The colour the stand-in backend paints the top of its placeholder image [path] with. */
    private fun placeholder(path: String) = path.hashCode() and 0xFFFFFF

    /**
     * Compares red, green and blue separately (shifts 16, 8 and 0) and allows a difference of up
     * to 11 in each. For example, 0xE3C119 against 0xE0C51A differs by 3, 4 and 1 and passes. The
     * failure message prints both values as six hex digits.
     */
    private fun assertColor(expected: Int, actual: Int) =
        assertTrue("%06x vs %06x".format(expected, actual and 0xFFFFFF), listOf(16, 8, 0).all { abs((expected shr it and 255) - (actual shr it and 255)) < 12 })

    private fun overlay(a: Activity): ImageView {
        // The overlay view does not exist until the poster is ready, so its appearance is polled.
        waitFor("share poster") { a.findViewById<ImageView>(R.id.iv_qr_code) != null }
        return a.findViewById(R.id.iv_qr_code)
    }

    private fun poster(a: Activity) = (overlay(a).drawable as BitmapDrawable).bitmap

    private fun mineTab(main: MainActivity) {
        // tab_three is the mine tab, which holds the banner and the invite entry.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.tab_three
        idle()
    }

    @Test
    fun miniProgramShortcutsAskWeChat() {
        val main = launch(MainActivity::class.java)
        // Drains every intent started during launch, so the assertNull below sees only what the
        // clicks start.
        while (shadowOf(app).nextStartedActivity != null) Unit
        // Clears the log, so that only the refusals caused by the clicks below are counted.
        ShadowLog.clear()
        listOf(R.id.layout_hyjlb, R.id.layout_kfc, R.id.layout_xbk).forEach { main.findViewById<View>(it).performClick() }
        mineTab(main)
        waitFor("banner") { main.findViewById<View>(R.id.img_banner).visibility == View.VISIBLE }
        main.findViewById<View>(R.id.img_banner).performClick()
        // the WeChat SDK was asked four times and, with no WeChat app here, refused; the app stays put
        val refused = ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").count { it.msg == "sendReq failed for wechat app signature check failed" }
        // The three shortcuts plus the banner make 4 requests, and with no WeChat app installed
        // each one is refused.
        assertEquals(4, refused)
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(!main.isFinishing)
    }

    @Test
    fun shareTheInvitePoster() {
        // While signed out, the share button leads to LoginActivity first.
        launch(MainActivity::class.java).findViewById<View>(R.id.img_share).performClick()
        next(LoginActivity::class.java)
        signIn()
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(R.id.img_share).performClick()
        val p = poster(main)
        // The invite poster is 750 by 1100 pixels.
        assertEquals(750, p.width)
        assertEquals(1100, p.height)
        // The top-left area of the poster shows the brand colour 0xE3C119.
        assertColor(0xE3C119, p.getPixel(20, 20))
        // The avatar sits at (375, 160); its URL path is /img/avatar-7.png, so this pixel carries
        // that path's placeholder colour.
        assertColor(placeholder("/img/avatar-7.png"), p.getPixel(375, 160))
        // The QR image is getAppShareContent's qrCodeUrl, /img/qr-<invitationCode>.png, so QZ0007
        // gives /img/qr-QZ0007.png.
        assertColor(placeholder("/img/qr-QZ0007.png"), p.getPixel(375, 500))
        // save: the storage permission is asked first; refused, then granted
        main.findViewById<View>(R.id.tv_save_img).performClick()
        // Saving first asks for WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).lastRequestedPermission.requestedPermissions[0])
        val write = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Answering request code 1 with a denial gives a toast and saves nothing; the permission
        // is then granted and the answer repeated.
        main.onRequestPermissionsResult(1, write, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertEquals("保存图片需要打开存储卡权限", shownToast())
        shadowOf(app).grantPermissions(*write)
        main.onRequestPermissionsResult(1, write, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        assertEquals("成功保存到相册", shownToast())
        // A successful save closes the poster overlay.
        assertNull(main.findViewById<View>(R.id.iv_qr_code))
        val saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles()!!.filter { it.name.startsWith("qizhu_") }
        // Exactly one file with the qizhu_ prefix is expected in the public Pictures folder.
        assertEquals(1, saved.size)
        // share to WeChat as a mini-program card carrying the invitation code
        main.findViewById<View>(R.id.img_share).performClick()
        overlay(main)
        main.findViewById<View>(R.id.tv_share_wx).performClick()
        waitFor("shared") { ShareAction.SHARED.isNotEmpty() }
        // The card path is loadSharePic's pageParam: the page, then "?", then "code=QZ0007", for
        // example pages/index/index?code=QZ0007.
        assertTrue(ShareAction.SHARED[0], ShareAction.SHARED[0].startsWith("WEIXIN:") && ShareAction.SHARED[0].contains("path=pages/index/index?code=QZ0007"))
        assertNull(main.findViewById<View>(R.id.iv_qr_code))
        // a user without WeChat gets no avatar, not the last user's
        smsSignIn("13900000005")
        main.findViewById<View>(R.id.img_share).performClick()
        assertColor(0xE3C119, poster(main).getPixel(375, 160))
    }

    @Test
    fun inviteFromMineTabThroughTheSharePanel() {
        signIn("13800000009")
        val main = launch(MainActivity::class.java)
        mineTab(main)
        main.findViewById<View>(R.id.tv_invite_friends).performClick()
        waitFor("share panel") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // Item 1, the second entry of the share panel, shares to WEIXIN_CIRCLE.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        assertEquals(1, ShareAction.SHARED.size)
        assertTrue(ShareAction.SHARED[0], ShareAction.SHARED[0].startsWith("WEIXIN_CIRCLE:") && ShareAction.SHARED[0].contains("share_main.jpg"))
    }

    private fun findText(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v
        // Searches depth-first and returns the first TextView whose whole text equals text, or
        // null if there is none.
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { findText(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    private fun movieDetail(): MovieDetailActivity {
        val main = launch(MainActivity::class.java)
        waitFor("movies") { findText(main.window.decorView, "星际归途") != null }
        var row = findText(main.window.decorView, "星际归途")!!
        // Climbs from the title to the view that is a direct child of the RecyclerView, which is
        // the clickable row.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        return next(MovieDetailActivity::class.java)
    }

    @Test
    fun shareAMoviePoster() {
        // While signed out, the share menu leads to LoginActivity first.
        shadowOf(movieDetail()).clickMenuItem(R.id.menu_share)
        next(LoginActivity::class.java)
        signIn()
        val detail = movieDetail()
        shadowOf(detail).clickMenuItem(R.id.menu_share)
        val p = poster(detail)
        assertEquals(750, p.width)
        // The movie poster is 1000 + 360 = 1360 pixels tall.
        assertEquals(1000 + 360, p.height)
        // The movie picture, /img/movie-101.png, fills the middle of the poster.
        assertColor(placeholder("/img/movie-101.png"), p.getPixel(375, 500))
        // The QR code sits near the bottom right, at (600, 1150).
        assertColor(placeholder("/img/qr-QZ0007.png"), p.getPixel(600, 1150))
        detail.findViewById<View>(R.id.tv_share_wx).performClick()
        waitFor("shared") { ShareAction.SHARED.isNotEmpty() }
        // For movie 101, loadSharePic builds moviePage + "?id=101" and then appends
        // "&code=QZ0007", because the page already has a query.
        assertTrue(ShareAction.SHARED[0], ShareAction.SHARED[0].contains("path=pages/movie/detail?id=101&code=QZ0007"))
        // an avatar that can't be fetched ends the share with a message
        UserManager.getUserInfo()!!.wx!!.wxHeadImgUrl = "http://127.0.0.1:${backend.port}/none.png"
        shadowOf(detail).clickMenuItem(R.id.menu_share)
        waitFor("download failed") { shownToast() == "图片下载失败" }
    }
}
