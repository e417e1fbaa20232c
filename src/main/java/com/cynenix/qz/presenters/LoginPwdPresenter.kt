/*
 * Handles phone-and-password login for LoginPwdView: the number is space-stripped, validated and
 * cached in mobileNo, the password is checked for emptiness, and then two requests run in
 * sequence. The first returns a UserToken that is saved to UserManager; its success callback
 * starts the profile request, whose result opens InvitationCodeActivity together with the token's
 * isNewUser flag.
 */
package com.cynenix.qz.presenters

import android.content.Context
import android.text.TextUtils
import com.blankj.utilcode.util.RegexUtils
import com.cynenix.qz.bean.UserInfoBean
import com.cynenix.qz.bean.UserToken
import com.cynenix.qz.common.mvp.BasePresent
import com.cynenix.qz.common.user.UserManager
import com.cynenix.qz.model.UserModel
import com.cynenix.qz.net.CustomObserver
import com.cynenix.qz.net.trasformer.AsycnTransformer
import com.cynenix.qz.ui.activity.InvitationCodeActivity
import com.cynenix.qz.views.LoginPwdView

class LoginPwdPresenter(context: Context) : BasePresent<LoginPwdView>(context) {

    private val model = UserModel()
    private var mobileNo = ""

    // 获取去掉空格的手机号
    private fun getMolileNo(): String {
        val mobile = mView.getMobile()
        if (TextUtils.isEmpty(mobile)) {
            return ""
        }
        return mobile.replace(" ", "")
    }

    // 登录
    fun login() {
        if (!checkMobileNo()) {
            return
        }

        val password = mView.getPassword()
        // Only emptiness is checked, with no length rule, so any non-empty password is sent.
        if (TextUtils.isEmpty(password)) {
            mView.showToastMes("请输入密码")
            return
        }

        model.loginByPwd(mobileNo, password).compose(AsycnTransformer())
                .subscribe(object : CustomObserver<UserToken>(mView, true) {
                    override fun onNext(t: UserToken) {
                        UserManager.saveUserToken(t)
                        getUserInfo(t.isNewUser)
                    }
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
        // Cached only on success, so login always sends the validated number without spaces.
        mobileNo = molileNo
        return true
    }

}
