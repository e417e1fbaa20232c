/*
 * Collects an optional invitation code after login and then routes the user on to the main screen.
 * The static launch saves the user info first, then either skips straight to the main screen or
 * opens this screen. Once the presenter reports success, or the user presses back, toMainPage does
 * one of two things. If MainActivity is not in the stack, it starts it. If it is already there, it
 * posts LoginSuccessEvent instead. Either way the calling activity is finished.
 */
package com.cynenix.qz.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import com.blankj.utilcode.util.ActivityUtils
import com.cynenix.qz.MainActivity
import com.cynenix.qz.R
import com.cynenix.qz.bean.UserInfoBean
import com.cynenix.qz.common.ToolbarActivity
import com.cynenix.qz.common.user.UserManager
import com.cynenix.qz.event.LoginSuccessEvent
import com.cynenix.qz.presenters.InvitationCodePresenter
import com.cynenix.qz.views.InvitationCodeView
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_invitation_code.*
import org.greenrobot.eventbus.EventBus

class InvitationCodeActivity : ToolbarActivity<InvitationCodePresenter>(), InvitationCodeView {
    override fun initPresent(): InvitationCodePresenter {
        return InvitationCodePresenter()
    }

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, InvitationCodeActivity::class.java)
            context.startActivity(intent);
        }

        /**
         * Skips this screen only when the user is not new and already has a non-empty befId; for
         * example, isNewUser=false with befId set goes straight to toMainPage. In that branch the
         * context must be an Activity, because toMainPage casts it.
         */
        fun launch(context: Context, isNewUser: Boolean, userInfo: UserInfoBean) {
            UserManager.saveUserInfo(userInfo)
            if (!isNewUser && !TextUtils.isEmpty(userInfo.user.befId)) {
                toMainPage(context)
            } else {
                val intent = Intent(context, InvitationCodeActivity::class.java)
                context.startActivity(intent);
            }
        }

        private fun toMainPage(context: Context) {
            // An existing MainActivity is reused by broadcasting LoginSuccessEvent rather than
            // starting a second copy.
            val existsInStack = ActivityUtils.isActivityExistsInStack(MainActivity::class.java)
            if (!existsInStack) {
                MainActivity.launch(context)
                (context as Activity).finish()
            } else {
                EventBus.getDefault().post(LoginSuccessEvent())
                ActivityUtils.finishActivity(context as Activity)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_invitation_code
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.setColor(this, Color.WHITE, 0)
        StatusBarUtil.setLightMode(this)
        super.onCreate(savedInstanceState)
        setToolbarBackgroundColor(Color.TRANSPARENT)
    }

    override fun setupListener() {
        super.setupListener()
        stv_login.setOnClickListener {
            mPresent?.setInvitationCode()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Trimmed, so surrounding spaces in the code never reach the presenter.
     */
    override fun getInvitationCode(): String {
        return edit_invitation_code.text.toString().trim()
    }

    override fun showLoading() {
        waitDialogShow()

    }

    override fun setSuccessful() {
        toMainPage(this)
    }

    /**
     * Back does not return to the previous screen; it carries on to the main screen as if the code
     * step were skipped.
     */
    override fun onBackPressed() {
        toMainPage(this)
    }
}
