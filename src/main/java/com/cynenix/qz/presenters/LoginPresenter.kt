/*
 * Runs WeChat sign-in as a chain of calls. ShareHelper supplies the authorized user, whose access
 * token and openid go to UserModel.wxlogin; the returned UserToken leads to a request for the user
 * info, whose result opens InvitationCodeActivity. Both requests pass through AsycnTransformer and
 * report to the attached view through CustomObserver.
 */
package com.cynenix.qz.presenters

import android.app.Activity
import android.content.Context
import com.cynenix.qz.bean.UserInfoBean
import com.cynenix.qz.bean.UserToken
import com.cynenix.qz.common.mvp.BasePresent
import com.cynenix.qz.common.user.UserManager
import com.cynenix.qz.model.UserModel
import com.cynenix.qz.net.CustomObserver
import com.cynenix.qz.net.trasformer.AsycnTransformer
import com.cynenix.qz.third.share.ShareHelper
import com.cynenix.qz.ui.activity.InvitationCodeActivity
import com.cynenix.qz.views.LoginView
import com.umeng.socialize.bean.SHARE_MEDIA

class LoginPresenter(context: Context) : BasePresent<LoginView>(context) {

    private val model = UserModel()

    // 微信授权后用其 access token 和 openid 登录
    fun wxAuth() {
        // mContext is cast to Activity, so this presenter must be built with an Activity context
        // or the cast throws.
        ShareHelper(mContext as Activity).getThirdUserInfo(SHARE_MEDIA.WEIXIN) {
            model.wxlogin(it.accessToken, it.openid).compose(AsycnTransformer())
                    .subscribe(object : CustomObserver<UserToken>(mView, true) {
                        override fun onNext(t: UserToken) {
                            // As with a password login: store the token, then load the user info.
                            UserManager.saveUserToken(t)
                            getUserInfo(t.isNewUser)
                        }
                    })
        }
    }

    // 获取用户信息
    private fun getUserInfo(isNewUser: Boolean) {
        model.getUserInfo().compose(AsycnTransformer())
                .subscribe(object : CustomObserver<UserInfoBean>(mView, true) {
                    override fun onNext(t: UserInfoBean) {
                        // isNewUser comes from the login response rather than from UserInfoBean,
                        // so it is threaded through as a parameter.
                        InvitationCodeActivity.launch(mContext, isNewUser, t)
                    }
                })
    }
}
