/*
 * Drives the account screens end to end with Robolectric against the in-process Backend that
 * AppTest starts fresh for each test. Top-level helpers open the mine tab, tap views, type into
 * fields, wait for a given toast, capture a verification code from lines printed to System.out,
 * sign in by SMS through UserModel, and unwrap an ApiException from a failing call. Each test
 * starts from its own entry screen and follows the started activities with next. It checks both
 * what the screens show and what UserManager or the server then holds.
 */
package com.cynenix.qz

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import backend.Backend
import com.allen.library.SuperTextView
import com.cynenix.qz.common.user.UserManager
import com.cynenix.qz.model.UserModel
import com.cynenix.qz.net.ApiException
import com.cynenix.qz.ui.activity.InvitationCodeActivity
import com.cynenix.qz.ui.activity.LoginActivity
import com.cynenix.qz.ui.activity.LoginCaptchaActivity
import com.cynenix.qz.ui.activity.LoginPwdActivity
import com.cynenix.qz.ui.activity.SetWxNoActivity
import com.cynenix.qz.ui.activity.UpdatePasswordActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.PrintStream

/** MainActivity on its "mine" tab, as the user opens it. */
internal fun AppTest.mine(): MainActivity {
    val main = launch(MainActivity::class.java)
    // Selecting the item id switches tabs as a user tap would; the idle lets the tab's content
    // attach and load.
    main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.tab_three
    idle()
    return main
}

internal fun AppTest.tap(a: Activity, id: Int) {
    a.findViewById<View>(id).performClick()
    idle()
}

internal fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)

internal fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

/** Runs [act] and waits for the toast [msg]. */
internal fun AppTest.toastAfter(msg: String, act: () -> Unit) {
    // Cleared first so a toast left from an earlier step cannot satisfy the wait.
    ShadowToast.reset()
    act()
    waitFor("toast $msg, got ${shownToast()}") { shownToast() == msg }
}

/** Class name of the screen the app asked for last (left in the queue). */
internal fun AppTest.asked() = shadowOf(app).peekNextStartedActivity()?.component?.className

/** The code the stand-in's SMS log shows for [mobile] after [send]. */
internal fun AppTest.sms(mobile: String, send: () -> Unit): String {
    val log = StringBuffer()
    val out = System.out
    // The wrapper forwards every println and also records it; StringBuffer is used because a send
    // triggered through a screen may print from a network thread.
    System.setOut(object : PrintStream(out, true) {
        override fun println(x: String?) = super.println(x).also { log.append(x).append('\n') }
    })
    try {
        send()
        waitFor("sms for $mobile") { "sms code for $mobile" in log }
    } finally {
        // Restored in finally, so a timed-out wait does not leave System.out wrapped for later
        // tests.
        System.setOut(out)
    }
    // Takes the six digits printed after the mobile and its colon.
    return Regex("sms code for $mobile: (\\d{6})").find(log)!!.groupValues[1]
}

/** Signs a new mobile user in with an SMS code through the app's model, as LoginCaptchaPresenter does. */
internal fun AppTest.smsSignIn(mobile: String) {
    val m = UserModel()
    // blockingFirst runs the request on this thread, so the code is printed while sms is still
    // recording.
    val code = sms(mobile) { m.sendVerifyCode(mobile, UserModel.VERIFY_CODE_LOGIN).blockingFirst() }
    UserManager.saveUserToken(m.loginByCaptcha(mobile, code).blockingFirst())
    UserManager.saveUserInfo(m.getUserInfo().blockingFirst())
}

internal fun apiError(call: () -> Any): ApiException {
    // The call is expected to fail; the ApiException arrives either as the thrown error or as the
    // cause of the error that wraps it.
    val e = runCatching(call).exceptionOrNull()!!
    return e as? ApiException ?: e.cause as ApiException
}

/** Account jobs and token refresh, from their start screens. */
@Config(qualifiers = "w360dp-h2000dp")
class AccountJobsTest : AppTest() {

    @Test
    fun wechatSignInFromMineThenInvitationCode() {
        val main = mine()
        tap(main, R.id.tv_unlogin_register)
        val login = next(LoginActivity::class.java)
        tap(login, R.id.stv_wx_login)
        // Sign-in answers arrive off the main thread, so the test polls for the next requested
        // screen instead of calling next at once.
        waitFor("invitation screen") { asked() == InvitationCodeActivity::class.java.name }
        assertEquals("微信用户0001", UserManager.getUserInfo()!!.user.nickname)
        val inv = next(InvitationCodeActivity::class.java)
        toastAfter("请输入邀请码") { tap(inv, R.id.stv_login) }
        type(inv, R.id.edit_invitation_code, "QZ9999")
        toastAfter("邀请码不存在") { tap(inv, R.id.stv_login) }
        type(inv, R.id.edit_invitation_code, UserManager.getUserInfo()!!.user.invitationCode!!)
        toastAfter("不能填写自己的邀请码") { tap(inv, R.id.stv_login) }
        // Spaces around a valid code are accepted, and the stored referrer id becomes 7.
        type(inv, R.id.edit_invitation_code, " QZ0007 ")
        tap(inv, R.id.stv_login)
        waitFor("referrer stored") { UserManager.getUserInfo()?.user?.befId == "7" }
        // Both the invitation and login screens close, which returns to the mine tab.
        waitFor("back on mine") { inv.isFinishing && login.isFinishing }
        assertTrue(screen(main).contains("微信用户0001"))
        assertEquals(View.GONE, main.findViewById<View>(R.id.tv_unlogin_register).visibility)
    }

    @Test
    fun passwordSignIn() {
        val login = launch(LoginActivity::class.java)
        tap(login, R.id.stv_mobile_login)
        val pwd = next(LoginPwdActivity::class.java)
        // Ten digits are rejected as a mobile number before any password check.
        type(pwd, R.id.edit_mobile, "1380000000")
        type(pwd, R.id.edit_password, "123456")
        toastAfter("请输入正确的手机号") { tap(pwd, R.id.stv_login) }
        type(pwd, R.id.edit_mobile, "13800000001")
        type(pwd, R.id.edit_password, " ")
        toastAfter("请输入密码") { tap(pwd, R.id.stv_login) }
        type(pwd, R.id.edit_password, "654321")
        toastAfter("手机号或密码错误") { tap(pwd, R.id.stv_login) }
        assertFalse(UserManager.isLogin())
        type(pwd, R.id.edit_password, "123456")
        tap(pwd, R.id.stv_login)
        // an existing user with a referrer goes straight to the main page
        waitFor("main page") { asked() == MainActivity::class.java.name }
        assertTrue(UserManager.isLogin())
        assertEquals("张三", UserManager.getUserInfo()!!.user.nickname)
    }

    @Test
    fun smsCodeSignInOfANewUser() {
        val pwd = launch(LoginPwdActivity::class.java)
        tap(pwd, R.id.txt_captcha_login)
        val cap = next(LoginCaptchaActivity::class.java)
        type(cap, R.id.edit_mobile, "23900000001")
        toastAfter("请输入正确的手机号") { tap(cap, R.id.stv_send_captcha) }
        type(cap, R.id.edit_mobile, "13900000001")
        ShadowToast.reset()
        // Wrapping the tap in sms captures the code printed for this number.
        val code = sms("13900000001") { tap(cap, R.id.stv_send_captcha) }
        waitFor("sent") { shownToast() == "发送成功" }
        assertFalse(cap.findViewById<View>(R.id.stv_send_captcha).isEnabled)
        toastAfter("请输入验证码") { tap(cap, R.id.stv_login) }
        type(cap, R.id.edit_captcha, code.take(5))
        toastAfter("请输入6位验证码") { tap(cap, R.id.stv_login) }
        // Builds a wrong six-digit code one above the real one, wrapping at a million: 999999
        // becomes 000000 and 012345 becomes 012346.
        type(cap, R.id.edit_captcha, "%06d".format((code.toInt() + 1) % 1000000))
        toastAfter("验证码错误") { tap(cap, R.id.stv_login) }
        type(cap, R.id.edit_captcha, code)
        tap(cap, R.id.stv_login)
        // a new user is asked for a referrer's invitation code
        waitFor("invitation screen") { asked() == InvitationCodeActivity::class.java.name }
        assertEquals("13900000001", UserManager.getUserInfo()!!.user.mobile)
        assertEquals("用户0001", UserManager.getUserInfo()!!.user.nickname)
    }

    @Test
    fun changePassword() {
        signIn()
        val main = mine()
        tap(main, R.id.tv_update_pwd)
        val upd = next(UpdatePasswordActivity::class.java)
        toastAfter("请输入密码") { tap(upd, R.id.btn_confirm) }
        type(upd, R.id.edit_password, "12345")
        toastAfter("请输入6~12位密码") { tap(upd, R.id.btn_confirm) }
        // Both 5 and 13 characters fall outside the 6 to 12 range and get the same toast.
        type(upd, R.id.edit_password, "1234567890123")
        toastAfter("请输入6~12位密码") { tap(upd, R.id.btn_confirm) }
        type(upd, R.id.edit_password, "abc123")
        toastAfter("修改成功") { tap(upd, R.id.btn_confirm) }
        assertTrue(upd.isFinishing)
        // The change reaches the server: the old password now fails with 40000 and the new one
        // returns a token.
        assertEquals(40000, apiError { UserModel().loginByPwd("13800000001", "123456").blockingFirst() }.code)
        assertTrue(UserModel().loginByPwd("13800000001", "abc123").blockingFirst().accessToken!!.isNotEmpty())
    }

    @Test
    fun setWeChatNumber() {
        signIn()
        val main = mine()
        tap(main, R.id.tv_set_wx_no)
        val set = next(SetWxNoActivity::class.java)
        type(set, R.id.edit_wx_no, "   ")
        toastAfter("请填写微信号") { tap(set, R.id.btn_confirm) }
        type(set, R.id.edit_wx_no, "qz_fan_2024")
        toastAfter("设置成功") { tap(set, R.id.btn_confirm) }
        assertTrue(set.isFinishing)
        // a fan's mine tab shows it as 上级微信号
        smsSignIn("13800000011")
        val row = mine().findViewById<SuperTextView>(R.id.stv_befwxno)
        waitFor("referrer's number on a fan's mine") { row.rightString == "qz_fan_2024" }
    }

    @Test
    fun bindWeChat() {
        smsSignIn("13900000002")
        val main = mine()
        assertEquals("绑定微信", text(main, R.id.tv_bind_wx))
        tap(main, R.id.tv_bind_wx)
        // Polls the server through UserModel rather than the screen, since binding completes
        // asynchronously.
        waitFor("wx bound") { UserModel().userInfo.blockingFirst().wx?.wxNickname == "用户0002" }
        waitFor("shown bound") { text(main, R.id.tv_bind_wx) == "已绑定\n用户0002" }
        // the same WeChat account cannot be bound to a second user
        smsSignIn("13900000003")
        val other = mine()
        toastAfter("该微信已绑定其他账号") { tap(other, R.id.tv_bind_wx) }
        assertEquals(null, UserModel().userInfo.blockingFirst().wx)
    }

    @Test
    fun logOut() {
        signIn()
        val main = mine()
        waitFor("signed in") { screen(main).contains("张三") }
        tap(main, R.id.tv_logout)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(UserManager.isLogin())
        tap(main, R.id.tv_logout)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("确定退出？", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(UserManager.isLogin())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tv_unlogin_register).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.tv_logout).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.tv_invitation_code).visibility)
        assertTrue(text(main, R.id.tv_my_fans).startsWith("--"))
    }

    @Test
    fun tokenExpiry_refreshesOnceThenFailsWhenTheRefreshTokenIsUnknown() {
        // A one-second token lifetime takes effect only after the backend restarts on the same
        // port with the property set.
        System.setProperty("qz.backend.tokenSeconds", "1")
        try {
            backend.stop()
            backend = Backend.start(backend.port)
            signIn()
            val first = UserManager.accessToken
            // Sleeping past the lifetime makes the first request from the mine tab hit an expired
            // token and refresh it.
            Thread.sleep(1500)
            val main = mine()
            waitFor("fans count after refresh") { text(main, R.id.tv_my_fans).startsWith("3") }
            assertNotEquals(first, UserManager.accessToken)
            assertTrue(UserManager.isLogin())
            // a restarted server knows neither token: the expiry reaches the caller
            backend.stop()
            backend = Backend.start(backend.port)
            val e = apiError { UserModel().userInfo.blockingFirst() }
            assertEquals(Backend.TOKEN_EXPIRED, e.code)
        } finally {
            // Cleared in finally so later tests start the backend with its default lifetime.
            System.clearProperty("qz.backend.tokenSeconds")
        }
    }

    @Test
    fun net_errorCodesAndMessagesReachTheCaller() {
        val bad = apiError { UserModel().loginByPwd("13800000001", "bad").blockingFirst() }
        assertEquals(40000 to "手机号或密码错误", bad.code to bad.msg)
        val anon = apiError { UserModel().userInfo.blockingFirst() }
        assertEquals(40300 to "请先登录", anon.code to anon.msg)
        backend.stop()
        try {
            // With the backend stopped the connection fails, which surfaces as code -1 with the
            // network-failure message.
            val down = apiError { UserModel().loginByPwd("13800000001", "123456").blockingFirst() }
            assertEquals(-1 to "网络连接失败，请检查网络", down.code to down.msg)
        } finally {
            // Restarted on the same port in finally, so the backend is running again whatever the
            // assertion's outcome.
            backend = Backend.start(backend.port)
        }
    }
}
