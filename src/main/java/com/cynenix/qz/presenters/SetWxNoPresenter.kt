/*
 * Validates the WeChat ID typed in the view and binds it to the user's account. On success it
 * shows a toast, posts a SetWXNoEvent on the default EventBus so subscribers can react, and
 * finishes the activity, which must be the presenter's context.
 */
package com.cynenix.qz.presenters

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.blankj.utilcode.util.ActivityUtils
import com.cynenix.qz.common.mvp.BasePresent
import com.cynenix.qz.event.SetWXNoEvent
import com.cynenix.qz.model.UserModel
import com.cynenix.qz.net.CustomObserver
import com.cynenix.qz.net.trasformer.AsycnTransformer
import com.cynenix.qz.views.SetWxNoView
import org.greenrobot.eventbus.EventBus

class SetWxNoPresenter(val context: Context) : BasePresent<SetWxNoView>(context) {

  private val model = UserModel()

  fun setWxNo() {
    val wxNo = mView.getWxNo()
    // Null or empty input stops here with a toast, before any request is made.
    if (TextUtils.isEmpty(wxNo)) {
      mView.showToastMes("请填写微信号")
      return
    }
    model.bindWeixin(wxNo).compose(AsycnTransformer()).subscribe(object : CustomObserver<String>(mView, true) {
      override fun onNext(t: String) {
        mView.showToastMes("设置成功")
        EventBus.getDefault().post(SetWXNoEvent())
        ActivityUtils.finishActivity(context as Activity)
      }

    })
  }
}
