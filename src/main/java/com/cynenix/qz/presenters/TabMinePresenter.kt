/*
 * Feeds the account tab with the user summary and fan count, user info, order statistics, a share
 * action and advertisements. Each request goes through AsycnTransformer and reports its result to
 * TabMineView. Errors are passed either to ApiThrowableUtil or to CustomObserver. The summary and
 * statistics loaders return early when no user is logged in. Binding WeChat runs a third-party
 * login, binds the returned token and openid, then refreshes user info, which UserManager stores
 * before the view shows it.
 */
package com.cynenix.qz.presenters

import android.app.Activity
import android.content.Context
import com.cynenix.qz.bean.AdvertisementBean
import com.cynenix.qz.bean.MyOrderStatisticsInfo
import com.cynenix.qz.bean.MySupplierOrderStatisticsInfo
import com.cynenix.qz.bean.UserInfoBean
import com.cynenix.qz.bean.UserSummaryBean
import com.cynenix.qz.common.mvp.BasePresent
import com.cynenix.qz.common.user.UserManager
import com.cynenix.qz.enums.UserRoles
import com.cynenix.qz.model.CommonModel
import com.cynenix.qz.model.MineModel
import com.cynenix.qz.model.OrderModel
import com.cynenix.qz.model.UserModel
import com.cynenix.qz.net.CustomObserver
import com.cynenix.qz.net.trasformer.AsycnTransformer
import com.cynenix.qz.third.share.ShareHelper
import com.cynenix.qz.utils.ApiThrowableUtil
import com.cynenix.qz.utils.AppShareHelper
import com.cynenix.qz.views.TabMineView
import com.umeng.socialize.bean.SHARE_MEDIA

class TabMinePresenter(val context: Context) : BasePresent<TabMineView>(context) {


  private val model = MineModel()
  private val userModel = UserModel()
  private val orderModel = OrderModel()
  private val commonModel = CommonModel()

  fun getSummary() {
    if (!UserManager.isLogin()) {
      return
    }
    // The summary and fan count are fetched one after the other. The view gets both in a single
    // call, and only when both requests succeed.
    model.summary.compose(AsycnTransformer()).subscribe({
      getUserFansNum(it)
    }, {
      ApiThrowableUtil.throwable(mView, it)
    })
  }

  private fun getUserFansNum(userSummaryBean: UserSummaryBean) {
    model.userFansNum.compose(AsycnTransformer()).subscribe({
      mView?.loadSummaryAndFans(userSummaryBean, it)
    }, {
      ApiThrowableUtil.throwable(mView, it)
    })
  }


  fun bindWx() {
    // The callback runs with the WeChat user's access token and openid once the third-party login
    // returns them. The context must be an Activity.
    ShareHelper(context as Activity).getThirdUserInfo(SHARE_MEDIA.WEIXIN) {
      bindWx(it.accessToken, it.openid)
    }
  }

  private fun bindWx(accessToken: String, openid: String) {
    userModel.wxBind(accessToken, openid)
        .compose(AsycnTransformer())
        .subscribe({
          // A successful bind refetches the user info, which saves and redraws it.
          getUserInfo()
        }, {
          ApiThrowableUtil.throwable(mView, it)
        })
  }

  fun getUserInfo() {
    userModel.userInfo.compose(AsycnTransformer()).subscribe(object : CustomObserver<UserInfoBean>(mView) {
      override fun onNext(t: UserInfoBean) {
        UserManager.saveUserInfo(t)
        mView.onUserInfoSuccess(t)
      }
    })
  }

  fun selfOrderStatistics() {
    if (!UserManager.isLogin()) {
      return
    }
    orderModel.selfOrderStatistics().compose(AsycnTransformer())
        .subscribe(object : CustomObserver<MyOrderStatisticsInfo>(mView) {
          override fun onNext(t: MyOrderStatisticsInfo) {
            mView.selfOrderStatistics(t)
          }
        })
    // Supplier statistics are requested at the same time, without waiting for the order statistics
    // response.
    mySupplierOrderStatisticsInfo()
  }

  fun mySupplierOrderStatisticsInfo() {
    if (!UserManager.isLogin()) {
      return
    }
    val userInfo = UserManager.getUserInfo()
    val roles = userInfo?.roles
    // A missing user info or role list counts as no supplier role, so the request is skipped. For
    // example, a user whose roles lack UserRoles.SUPPLIER.role gets no supplier statistics.
    val contains = roles?.contains(UserRoles.SUPPLIER.role) ?: false
    if (!contains) {
      return
    }
    orderModel.mySupplierOrderStatisticsInfo().compose(AsycnTransformer())
        .subscribe(object : CustomObserver<MySupplierOrderStatisticsInfo>(mView) {
          override fun onNext(t: MySupplierOrderStatisticsInfo) {
            mView.mySupplierOrderStatisticsInfo(t)
          }
        })
  }

  fun getAppShareContent() {
    AppShareHelper.share(mContext as Activity, mView)
  }

  fun getAdvertisement() {
    commonModel.getAdvertisement(5).compose(AsycnTransformer()).subscribe(object : CustomObserver<List<AdvertisementBean>>(mView) {
      override fun onNext(t: List<AdvertisementBean>) {
        mView.onAdvertisement(t)
      }
    })
  }
}
