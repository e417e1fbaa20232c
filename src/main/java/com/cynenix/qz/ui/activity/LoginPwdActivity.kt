/*
 * Signs the user in with a phone number and password, exposing the trimmed inputs through
 * getMobile and getPassword for the presenter. From here the user can switch to
 * LoginCaptchaActivity, which opens on top of this screen. Both screens finish when a
 * LoginSuccessEvent arrives.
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
import com.cynenix.qz.presenters.LoginPwdPresenter
import com.cynenix.qz.utils.TextUtil
import com.cynenix.qz.views.LoginPwdView
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_login_pwd.*

class LoginPwdActivity : ToolbarActivity<LoginPwdPresenter>(), LoginPwdView {
    override fun initPresent(): LoginPwdPresenter {
        return LoginPwdPresenter(this)
    }

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, LoginPwdActivity::class.java)
            context.startActivity(intent);
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login_pwd
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, Color.WHITE, 0)
        StatusBarUtil.setLightMode(this)
        super.onCreate(savedInstanceState)
        setToolbarBackgroundColor(Color.TRANSPARENT)
        TextUtil.setHintSize(edit_mobile, "输入手机号", 13)
        TextUtil.setHintSize(edit_password, "输入密码", 13)
    }

    override fun setupListener() {
        super.setupListener()
        txt_captcha_login.setOnClickListener {
            LoginCaptchaActivity.launch(this)
        }
        stv_login.setOnClickListener {
            mPresent?.login()
        }
    }

    // Runs the base class's loading behaviour first and then shows the wait dialog.
    override fun showLoading() {
        super.showLoading()
        waitDialogShow()
    }

    // Both inputs are trimmed, so a password with leading or trailing spaces is handed over
    // without them.
    override fun getMobile(): String {
        return edit_mobile.text.toString().trim()
    }

    override fun getPassword(): String {
        return edit_password.text.toString().trim()
    }

    // Closes this screen once login completes, together with LoginCaptchaActivity, which reacts to
    // the same event.
    override fun onBusEvent(event: BaseBusEvent) {
        when (event) {
            is LoginSuccessEvent -> finish()
        }
    }
}
