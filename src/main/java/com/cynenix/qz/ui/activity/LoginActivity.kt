/*
 * Entry screen for signing in. It offers WeChat authorisation through the presenter, a switch to
 * the phone-and-password screen, and links to the user agreement and privacy policy. The presenter
 * is created in initPresent and handed this view in initView. The screen closes itself when a
 * LoginSuccessEvent reaches onBusEvent.
 */
package com.cynenix.qz.ui.activity

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.blankj.utilcode.util.SpanUtils
import com.cynenix.qz.R
import com.cynenix.qz.common.ToolbarActivity
import com.cynenix.qz.event.BaseBusEvent
import com.cynenix.qz.event.LoginSuccessEvent
import com.cynenix.qz.presenters.LoginPresenter
import com.cynenix.qz.utils.WebUtil
import com.cynenix.qz.views.LoginView
import com.jaeger.library.StatusBarUtil
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : ToolbarActivity<LoginPresenter>(), LoginView {

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            // An Application context has no task of its own, so NEW_TASK is needed to start an
            // activity from it. CLEAR_TOP removes any screens above an existing LoginActivity in
            // that task.
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            context.startActivity(intent)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initPresent(): LoginPresenter {
        return LoginPresenter(this)
    }

    override fun isShowToolbar(): Boolean {
        return false;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, Color.WHITE, 0)
        StatusBarUtil.setLightMode(this)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        super.initView()
        // Hands this activity to the presenter as its view, before the agreement texts are set up.
        mPresent.attachView(this)
        setupUserProtocol()
    }

    override fun setupListener() {
        stv_wx_login.setOnClickListener {
            mPresent?.wxAuth()
        }
        stv_mobile_login.setOnClickListener {
            LoginPwdActivity.launch(this)
        }
        txt_user_protocol.setOnClickListener {
            WebUtil.go2UserProtocol(this)
        }
        txt_user_private.setOnClickListener {
            WebUtil.go2PrivatePolicy(this)
        }
    }

    // The two agreement texts go into separate TextViews, so each link keeps its own click
    // listener. SpanUtils applies setForegroundColor only to the span appended just before it, so
    // only the bracketed title is coloured, not the lead-in words.
    private fun setupUserProtocol() {
        var protocolText = SpanUtils()
                .append("点击登录即代表您同意")
                .append("《示例用户协议》")
                .setForegroundColor(Color.parseColor("#E3C119")).create()
        txt_user_protocol.text = protocolText

        var privateText = SpanUtils()
                .append("和")
                .append("《隐私政策》")
                .setForegroundColor(Color.parseColor("#E3C119")).create()
        txt_user_private.text = privateText
    }

    override fun showLoading() {
        waitDialogShow()
    }

    // Closes the login screen once login completes elsewhere, for example after
    // InvitationCodeActivity posts LoginSuccessEvent.
    override fun onBusEvent(event: BaseBusEvent) {
        when (event) {
            is LoginSuccessEvent -> finish()
        }
    }

    // Results are forwarded to UMShareAPI so the authorisation started by wxAuth receives its
    // callback.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
}
