/*
 * Drives login and phone binding by SMS verification code for LoginCaptchaView. checkMobileNo
 * strips spaces from the entered number, validates it and caches it in mobileNo, and every action
 * calls it first so its request uses that cached number. A captcha login saves the returned token,
 * then fetches the user profile and opens InvitationCodeActivity with it and the new-user flag;
 * binding instead patches the cached profile and closes the current screen.
 */
package com.cynenix.qz.presenters

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.cynenix.qz.bean.UserInfoBean
import com.cynenix.qz.common.mvp.BasePresent
import com.cynenix.qz.common.user.UserManager
import com.cynenix.qz.model.UserModel
import com.cynenix.qz.net.CustomObserver
import com.cynenix.qz.net.trasformer.AsycnTransformer
import com.cynenix.qz.ui.activity.InvitationCodeActivity
import com.cynenix.qz.utils.ApiThrowableUtil
import com.cynenix.qz.views.LoginCaptchaView

class LoginCaptchaPresenter(context: Context) : BasePresent<LoginCaptchaView>(context) {

    private val model = UserModel()
    /**
     * Written only by checkMobileNo after the number passes validation, and empty until then.
     */
    private var mobileNo = ""

    // 发送验证码（默认类型：2）
    fun sendCaptcha(verifyCodeType: Int = UserModel.VERIFY_CODE_LOGIN) {
        if (!checkMobileNo()) {
            return
        }
        model.sendVerifyCode(mobileNo, verifyCodeType).compose(AsycnTransformer())
                .subscribe({
                    mView.sendVerifyCodeStart()
                    mView.showToastMes("发送成功")
                    mView.loadComplete()
                }, {
                    ApiThrowableUtil.throwable(mView, it)
                })

    }

    // 获取去掉空格的手机号
    fun getMolileNo(): String {
        val mobile = mView.getMobile()
        if (TextUtils.isEmpty(mobile)) {
            return ""
        }
        // Removes all spaces, so "138 0013 8000" becomes "13800138000".
        return mobile.replace(" ", "")
    }

    // 验证码登录
    fun login() {
        if (!checkMobileNo()) {
            return
        }

        val captcha = mView.getCaptcha()
        if (TextUtils.isEmpty(captcha)) {
            mView.showToastMes("请输入验证码")
            return
        }

        // Exactly six characters are required: "12345" or "1234567" is rejected here, while any
        // six-character string goes to the server.
        if (captcha.length != 6) {
            mView.showToastMes("请输入6位验证码")
            return
        }

        model.loginByCaptcha(mobileNo, captcha).compose(AsycnTransformer())
                .subscribe({
                    // The token is saved before the profile request starts, and isNewUser from
                    // this same response is carried into the launched screen.
                    UserManager.saveUserToken(it)
                    getUserInfo(it.isNewUser)
                }, {
                    ApiThrowableUtil.throwable(mView, it)
                })
    }

    /**
     * 绑定手机号
     */
    fun bindMobile() {
        if (!checkMobileNo()) {
            return
        }

        val captcha = mView.getCaptcha()
        if (TextUtils.isEmpty(captcha)) {
            mView.showToastMes("请输入验证码")
            return
        }

        if (captcha.length != 6) {
            mView.showToastMes("请输入6位验证码")
            return
        }

        model.bindMobile(mobileNo, captcha).compose(AsycnTransformer())
                .subscribe({
                    ToastUtils.showShort("绑定成功")
                    val userInfo = UserManager.getUserInfo()
                    // If no profile is cached, the ?. chain skips the assignment and the null
                    // value is still passed to saveUserInfo.
                    userInfo?.user?.mobile = mobileNo
                    UserManager.saveUserInfo(userInfo)
                    // The cast needs this presenter to have been constructed with an Activity
                    // context; any other Context throws ClassCastException here.
                    ActivityUtils.finishActivity(mContext as Activity)
                }, {
                    ApiThrowableUtil.throwable(mView, it)
                })
    }

    // 获取用户信息
    private fun getUserInfo(isNewUser: Boolean) {
        model.getUserInfo().compose(AsycnTransformer())
                .subscribe(object : CustomObserver<UserInfoBean>(mView, true) {
                    override fun onNext(t: UserInfoBean) {
                        InvitationCodeActivity.launch(mContext, isNewUser, t)
                    }
                })
    }

    // 检查手机号码格式
    private fun checkMobileNo(): Boolean {
        val molileNo = getMolileNo()
        if (!RegexUtils.isMobileSimple(molileNo)) {
            mView.showToastMes("请输入正确的手机号")
            return false
        }
        mobileNo = molileNo
        return true
    }

}
