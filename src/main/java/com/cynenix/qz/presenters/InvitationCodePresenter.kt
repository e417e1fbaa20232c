/*
 * Submits the invitation code typed into InvitationCodeView and, once the server accepts it,
 * reloads the user profile, stores it in UserManager and tells the view it succeeded. The two
 * requests run strictly in sequence, because the profile is fetched only from the success callback
 * of the code submission.
 */
package com.cynenix.qz.presenters

import android.text.TextUtils
import com.cynenix.qz.bean.UserInfoBean
import com.cynenix.qz.common.mvp.BasePresent
import com.cynenix.qz.common.user.UserManager
import com.cynenix.qz.model.UserModel
import com.cynenix.qz.net.CustomObserver
import com.cynenix.qz.net.trasformer.AsycnTransformer
import com.cynenix.qz.utils.ApiThrowableUtil
import com.cynenix.qz.views.InvitationCodeView

class InvitationCodePresenter : BasePresent<InvitationCodeView>() {

    private val model = UserModel()

    // 设置邀请码
    fun setInvitationCode() {
        // Empty input stops here with a toast and no request; the code is read from the view again
        // for the request below.
        if (TextUtils.isEmpty(mView.getInvitationCode())) {
            mView.showToastMes("请输入邀请码")
            return
        }

        model.setBefIdByInvitationCode(mView.getInvitationCode())
                .compose(AsycnTransformer())
                .subscribe({
                    getUserInfo()
                }, {
                    ApiThrowableUtil.throwable(mView, it)
                })
    }

    // 获取用户信息
    private fun getUserInfo() {
        model.getUserInfo().compose(AsycnTransformer())
                .subscribe(object : CustomObserver<UserInfoBean>(mView, true) {
                    override fun onNext(t: UserInfoBean) {
                        UserManager.saveUserInfo(t)
                        mView.setSuccessful()
                        mView.loadComplete()
                    }

                })
    }

}
