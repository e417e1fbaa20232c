/*
 * Signs the user in with a phone number and an SMS code. getMobile and getCaptcha expose the
 * trimmed inputs, and button clicks go to the presenter. sendVerifyCodeStart starts a one-second
 * ticker that disables the send button and shows the seconds left. The ticker's handle is kept in
 * countdownSubscribe and disposed either when the countdown runs out or in onDestroy.
 */
package com.cynenix.qz.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.cynenix.qz.R
import com.cynenix.qz.common.ToolbarActivity
import com.cynenix.qz.event.BaseBusEvent
import com.cynenix.qz.event.LoginSuccessEvent
import com.cynenix.qz.presenters.LoginCaptchaPresenter
import com.cynenix.qz.utils.TextUtil
import com.cynenix.qz.views.LoginCaptchaView
import com.jaeger.library.StatusBarUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_login_captcha.*
import java.util.concurrent.TimeUnit

class LoginCaptchaActivity : ToolbarActivity<LoginCaptchaPresenter>(), LoginCaptchaView {
    override fun initPresent(): LoginCaptchaPresenter {
        return LoginCaptchaPresenter(this)
    }

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, LoginCaptchaActivity::class.java)
            context.startActivity(intent);
        }
    }

    private var countdownSubscribe: Disposable? = null
    /**
     * Length of the resend lockout in seconds; the ticker in sendVerifyCodeStart counts from this
     * value down to 0s.
     */
    val COUNTDOWN_DURATION = 60;
    override fun getLayoutId(): Int {
        return R.layout.activity_login_captcha
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, Color.WHITE, 0)
        StatusBarUtil.setLightMode(this)
        super.onCreate(savedInstanceState)
        setToolbarBackgroundColor(Color.TRANSPARENT)
        TextUtil.setHintSize(edit_mobile, "输入手机号", 13)
        TextUtil.setHintSize(edit_captcha, "输入验证码", 13)
    }

    override fun setupListener() {
        super.setupListener()
        // Finishes this screen to go back to whatever opened it, such as LoginPwdActivity.
        txt_account_login.setOnClickListener {
            finish()
        }
        stv_send_captcha.setOnClickListener {
            mPresent?.sendCaptcha()
        }
        stv_login.setOnClickListener {
            mPresent?.login()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the ticker so it no longer updates the button after the views are gone.
        countdownSubscribe?.dispose()
    }

    override fun getMobile(): String {
        return edit_mobile.text.toString().trim()
    }

    override fun getCaptcha(): String {
        return edit_captcha.text.toString().trim()
    }

    override fun sendVerifyCodeStart() {
        // interval(0, 1s) emits 0, 1, 2, … starting at once, and observeOn delivers each tick on
        // the main thread so the button can be changed.
        countdownSubscribe = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe({
                    // With COUNTDOWN_DURATION at 60, tick 0 shows 60s and tick 60 shows 0s. Tick
                    // 61 is the first to pass this check, so the button stays disabled for about
                    // 61 seconds before it is reset and re-enabled.
                    if (it > COUNTDOWN_DURATION) {
                        countdownSubscribe?.dispose()
                        stv_send_captcha.setCenterString("获取验证码")
                        stv_send_captcha.isEnabled = true;
                    } else {
                        stv_send_captcha.isEnabled = false;
                        stv_send_captcha.setCenterString((COUNTDOWN_DURATION - it).toString() + "s")

                    }
                })
    }

    override fun showLoading() {
        waitDialogShow()

    }

    /**
     * Also finishes on LoginSuccessEvent, so this screen does not stay behind once login is done.
     */
    override fun onBusEvent(event: BaseBusEvent) {
        when (event) {
            is LoginSuccessEvent -> finish()
        }
    }
}
