/*
 * Checks the new password from the view and sends it to the server if it passes. On success it
 * shows a toast and finishes the activity.
 */
package com.cynenix.qz.presenters

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.blankj.utilcode.util.ActivityUtils
import com.cynenix.qz.common.mvp.BasePresent
import com.cynenix.qz.model.UserModel
import com.cynenix.qz.net.CustomObserver
import com.cynenix.qz.net.trasformer.AsycnTransformer
import com.cynenix.qz.views.UpdatePwdView

class UpdatePwddPresenter(val context: Context) : BasePresent<UpdatePwdView>(context) {

  private val model = UserModel()

  fun update() {
    val password = mView.getPassword()
    if (TextUtils.isEmpty(password)) {
      mView.showToastMes("请输入密码")
      return
    }
    // Length must be 6 to 12 inclusive. A 5-character password is rejected, and a 12-character one
    // is accepted.
    if (password.length < 6 || password.length > 12) {
      mView.showToastMes("请输入6~12位密码")
      return
    }
    model.updatePassword(password).compose(AsycnTransformer()).subscribe(object : CustomObserver<String>(mView, true) {
      override fun onNext(t: String) {
        mView.showToastMes("修改成功")
        ActivityUtils.finishActivity(context as Activity)
      }
    })
  }
}
