/*
 * Screen where the user enters a mobile number and SMS code to bind the phone, driven by a
 * LoginCaptchaPresenter. Button taps ask the presenter to send a code or bind, and the presenter
 * reads the input back through getMobile and getCaptcha. When the presenter calls
 * sendVerifyCodeStart, an RxJava one-second ticker locks the send button and shows a countdown.
 * The screen closes when a LoginSuccessEvent arrives on the event bus.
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
import com.cynenix.qz.model.UserModel
import com.cynenix.qz.presenters.LoginCaptchaPresenter
import com.cynenix.qz.utils.TextUtil
import com.cynenix.qz.views.LoginCaptchaView
import com.jaeger.library.StatusBarUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_bind_mobile.*
import java.util.concurrent.TimeUnit

class BindMobileActivity : ToolbarActivity<LoginCaptchaPresenter>(), LoginCaptchaView {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, BindMobileActivity::class.java))
        }
    }

    override fun initPresent(): LoginCaptchaPresenter = LoginCaptchaPresenter(this)
    override fun getLayoutId(): Int = R.layout.activity_bind_mobile

    override fun onCreate(savedInstanceState: Bundle?) {
        // The white status bar and light mode are set before super.onCreate runs.
        StatusBarUtil.setColor(this, Color.WHITE, 0)
        StatusBarUtil.setLightMode(this)
        super.onCreate(savedInstanceState)
        setToolbarBackgroundColor(Color.TRANSPARENT)

        TextUtil.setHintSize(edit_mobile, "输入手机号", 13)
        TextUtil.setHintSize(edit_captcha, "输入验证码", 13)

    }



    override fun setupListener() {
        super.setupListener()
        stv_send_captcha.setOnClickListener {
            // Passes the bind-mobile code type so the presenter requests a code for binding rather
            // than another flow.
            mPresent?.sendCaptcha(UserModel.VERIFY_CODE_BING_MOBILE)
        }

        stv_login.setOnClickListener {
            mPresent?.bindMobile()
        }

    }

    /**
     * Both inputs are trimmed, so leading or trailing spaces never reach the presenter.
     */
    override fun getMobile(): String = edit_mobile.text.toString().trim()
    override fun getCaptcha(): String = edit_captcha.text.toString().trim()

    private var countdownSubscribe: Disposable? = null

    /**
     * Ticks start at 0 immediately and are handled on the main thread; ticks 0 to 60 disable the
     * button and show 60s down to 0s, and tick 61 disposes the timer, restores the label and
     * re-enables the button, so the lock lasts about 61 seconds.
     */
    override fun sendVerifyCodeStart() {
        countdownSubscribe = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe({
                    if (it > COUNTDOWN_DURATION) {
                        countdownSubscribe?.dispose()
                        stv_send_captcha.setCenterString("获取验证码")
                        stv_send_captcha.isEnabled = true
                    } else {
                        stv_send_captcha.isEnabled = false
                        stv_send_captcha.setCenterString("${COUNTDOWN_DURATION - it}s")
                    }
                })
    }

    override fun showLoading() {
        waitDialogShow()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here stops ticks from touching the button after the activity is destroyed.
        countdownSubscribe?.dispose()
    }

    override fun onBusEvent(event: BaseBusEvent) {
        if (event is LoginSuccessEvent) {
            finish()
        }
    }

    /**
     * Countdown length in seconds; as an instance val it is set when the activity is constructed,
     * before any tick reads it.
     */
    val COUNTDOWN_DURATION = 60
}
