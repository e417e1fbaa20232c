/*
 * Builds the "mine" tab screen: it shows the user's profile, settlement and fan counts, and order
 * entry points with count badges, plus a supplier-only order section and account and settings
 * actions. TabMinePresenter is created through initPresent, and its results come back through the
 * TabMineView callbacks, each of which writes straight into the views. initKotlinView sets up the
 * screen in a fixed order: badges first, then login state, listeners, data and the first presenter
 * requests. Login state is read from UserManager each time the UI is refreshed. Bus events and
 * onResume trigger fresh statistics requests.
 */
package com.cynenix.qz.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import com.allen.library.SuperTextView
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.cynenix.qz.R
import com.cynenix.qz.bean.AdvertisementBean
import com.cynenix.qz.bean.MyOrderStatisticsInfo
import com.cynenix.qz.bean.MySupplierOrderStatisticsInfo
import com.cynenix.qz.bean.UserFans
import com.cynenix.qz.bean.UserInfoBean
import com.cynenix.qz.bean.UserSummaryBean
import com.cynenix.qz.common.BaseFragment
import com.cynenix.qz.common.BasePresentFragment
import com.cynenix.qz.common.user.UserManager
import com.cynenix.qz.constants.H5Constant
import com.cynenix.qz.enums.UserRoles
import com.cynenix.qz.enums.parseUserLevel
import com.cynenix.qz.event.BaseBusEvent
import com.cynenix.qz.event.LoginSuccessEvent
import com.cynenix.qz.event.OrderCancelEvent
import com.cynenix.qz.event.OrderStatusChangeEvent
import com.cynenix.qz.event.SetWXNoEvent
import com.cynenix.qz.ex.showToast
import com.cynenix.qz.presenters.TabMinePresenter
import com.cynenix.qz.third.pay.PayResultEvent
import com.cynenix.qz.ui.activity.EasyWebActivity
import com.cynenix.qz.ui.activity.FansActivity
import com.cynenix.qz.ui.activity.LoginActivity
import com.cynenix.qz.ui.activity.MessageActivity
import com.cynenix.qz.ui.activity.OrderSupplierGrableListActivity
import com.cynenix.qz.ui.activity.OrderSupplierListActivity
import com.cynenix.qz.ui.activity.OrderUserListActivity
import com.cynenix.qz.ui.activity.SetWxNoActivity
import com.cynenix.qz.ui.activity.UpdatePasswordActivity
import com.cynenix.qz.utils.ClipboardUtil
import com.cynenix.qz.utils.WXLaunchMiniUtil
import com.cynenix.qz.utils.WebUtil
import com.cynenix.qz.views.TabMineView
import com.meiqia.meiqiasdk.activity.MQPermissionActivity
import com.tt.logger.LogTool
import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

class MineFragment : BasePresentFragment<TabMinePresenter>(), TabMineView {
    /**
     * Starts true so that the first inflateSellerOrderView call, from initKotlinView, inflates the
     * supplier stub. setupData later sets it again from the user's roles, and after that it only
     * controls whether the section is visible.
     */
    var isSeller = true
    private var userInfo: UserInfoBean? = null
    /**
     * Index 0 to 2 match tv_item_1 to tv_item_3 of the my-order section, filled by
     * initOrdersBadges through createOrdersBadge.
     */
    private var myOrderBadges = mutableListOf<Badge>()
    /**
     * Stays empty until the supplier stub is inflated, which is why the statistics callback and
     * logout must cope with an empty list.
     */
    private var sellerOrderBadges = mutableListOf<Badge>()

    /**
     * Holds the first advertisement from onAdvertisement; while it is null, clicking the banner
     * does nothing.
     */
    private var advertisementBean: AdvertisementBean? = null

    /**
     * The bean is stored, but setupData reloads userInfo from UserManager at its start, so the
     * screen renders UserManager's copy.
     */
    override fun onUserInfoSuccess(userInfo: UserInfoBean) {
        this.userInfo = userInfo
        setupData()
    }


    /**
     * The banner is hidden for an empty list; otherwise only the first entry is loaded and kept
     * for the click handler.
     */
    override fun onAdvertisement(list: List<AdvertisementBean>) {
        view!!.findViewById<ImageView>(R.id.img_banner)
            .isVisible = list.isNotEmpty()
        if (list.isNotEmpty()) {
            Glide.with(this)
                .load(list[0].imageUrl)
                .into(view!!.findViewById<ImageView>(R.id.img_banner))
            advertisementBean = list[0]
        }
    }

    /**
     * Only badges 0 and 1 are driven here; badge 2 (the cancelled item) is never set. For example,
     * waitDraw = 3 and drawed = 0 shows "3" on the first item and hides the second.
     */
    override fun selfOrderStatistics(statisticsInfo: MyOrderStatisticsInfo) {
        // The list is empty if this runs before initOrdersBadges, and indexing it would throw.
        if(myOrderBadges.size == 0){
            return
        }
        if (statisticsInfo.waitDraw > 0){
            myOrderBadges[0].setBadgeNumber(statisticsInfo.waitDraw)
        }else{
            myOrderBadges[0].hide(false)
        }
        if(statisticsInfo.drawed > 0){
            myOrderBadges[1].setBadgeNumber(statisticsInfo.drawed)
        }else{
            myOrderBadges[1].hide(false)
        }
    }

    /**
     * The counts arrive as strings. An empty string or exactly "0" hides the badge, and any other
     * text is shown as is, so grableCount "5" shows "5" on the grab-order item.
     */
    override fun mySupplierOrderStatisticsInfo(statisticsInfo: MySupplierOrderStatisticsInfo) {
        // Empty whenever the user is not a supplier at first inflation or the stub has not been
        // inflated yet.
        if (sellerOrderBadges.size == 0) {
            return
        }
        if (TextUtils.isEmpty(statisticsInfo.grableCount) || "0".equals(statisticsInfo.grableCount)) {
            sellerOrderBadges[0].hide(false)
        } else {
            sellerOrderBadges[0].setBadgeText(statisticsInfo.grableCount)
        }
        if (TextUtils.isEmpty(statisticsInfo.winCount) || "0".equals(statisticsInfo.winCount)) {
            sellerOrderBadges[1].hide(false)
        } else {
            sellerOrderBadges[1].setBadgeText(statisticsInfo.winCount)
        }

        if (TextUtils.isEmpty(statisticsInfo.unReadMessageCount) || "0".equals(statisticsInfo.unReadMessageCount)) {
            sellerOrderBadges[2].hide(false)
        } else {
            sellerOrderBadges[2].setBadgeText(statisticsInfo.unReadMessageCount)
        }
    }

    /**
     * The presenter gets the fragment's context; the rest of the code reaches it through mPresent.
     */
    override fun initPresent(): TabMinePresenter {
        return TabMinePresenter(mContext)
    }

    companion object {
        fun newInstance(): BaseFragment {
            return MineFragment()
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_tab_mine
    }

    /**
     * The order matters here. Badges must exist before selfOrderStatistics can answer, and the
     * seller stub must be inflated while isSeller is still true, before setupData recomputes it.
     */
    override fun initKotlinView() {
        super.initKotlinView()
        initOrdersBadges()
        changeLoginUI()
        buildOrderUI(
            view!!.findViewById<View>(R.id.include_my_order),
            "我的订单",
            View.OnClickListener { showToast("我的全部订单") })

        inflateSellerOrderView()
        setupListener()
        setupData()
        mPresent?.selfOrderStatistics()
        mPresent?.getAdvertisement()
        // These labels are fixed text, not read from the build.
        view!!.findViewById<TextView>(R.id.tv_logout).text = "退出登录 V11"
        view!!.findViewById<SuperTextView>(R.id.tv_check_version)
            .rightString = "V1.0.0"
    }

    /**
     * Each item opens the user order list with status 1, 2 or 3, in that order, then gets a badge
     * in the same order.
     */
    private fun initOrdersBadges() {
        val item1 = view!!.findViewById<TextView>(R.id.tv_item_1)
        item1.text = "待出票"
        val item2 = view!!.findViewById<TextView>(R.id.tv_item_2)
        item2.text = "已出票"
        val item3 = view!!.findViewById<TextView>(R.id.tv_item_3)
        item3.text = "已取消"
        view!!.findViewById<TextView>(R.id.tv_item_1).setOnClickListener {
            OrderUserListActivity.launch(mContext,1)
        }
        view!!.findViewById<TextView>(R.id.tv_item_2).setOnClickListener {
            OrderUserListActivity.launch(mContext,2)
        }
        view!!.findViewById<TextView>(R.id.tv_item_3).setOnClickListener {
            OrderUserListActivity.launch(mContext,3)
        }
        createOrdersBadge(arrayListOf(item1, item2, item3), myOrderBadges)
    }

    /**
     * One QBadgeView is bound to each view and appended in iteration order, so badge index equals
     * item index. A second call on the same list would append three more and shift nothing.
     */
    private fun createOrdersBadge(itemViews: List<View>, badges: MutableList<Badge>) {
        for (i in itemViews.indices) {
            val badge = QBadgeView(mContext)
                .setBadgeGravity(Gravity.END or Gravity.TOP)
                .setGravityOffset(38f, 5f, true)
                .bindTarget(itemViews[i])
                .setGravityOffset(38f, 5f, true)
            badges.add(badge)
        }
    }

    /**
     * Most account actions first check UserManager.isLogin() and send logged-out users to
     * LoginActivity instead.
     */
    private fun setupListener() {
        view!!.findViewById<TextView>(R.id.tv_invite_friends).setOnClickListener {
            showToast("点击")
        }
        view!!.findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            // Nothing is copied, and no toast appears, when the code is null or empty.
            userInfo?.user?.invitationCode?.let{
                if(!TextUtils.isEmpty(it)){
                    ClipboardUtil.copy(mContext, it)
                    showToast("已复制到粘贴板")
                }
            }
        }
        view!!.findViewById<TextView>(R.id.tv_all_orders).setOnClickListener {
            OrderUserListActivity.launch(mContext)
        }
        view!!.findViewById<TextView>(R.id.tv_unlogin_register).setOnClickListener {
            LoginActivity.launch(mContext)
        }
        view!!.findViewById<ImageView>(R.id.img_avatar).setOnClickListener {

            if (!UserManager.isLogin()) {
                LoginActivity.launch(mContext)
            }
        }
        view!!.findViewById<TextView>(R.id.tv_bind_wx).setOnClickListener {
            if (!UserManager.isLogin()) {
                LoginActivity.launch(mContext)
                return@setOnClickListener
            }

            // A bind request is sent only when no WeChat account is attached. Once one is bound,
            // the click does nothing.
            if(userInfo?.wx == null){
                mPresent.bindWx()
            }
        }
        view!!.findViewById<TextView>(R.id.tv_update_pwd).setOnClickListener {
            if (!UserManager.isLogin()) {
                LoginActivity.launch(mContext)
                return@setOnClickListener
            }
            UpdatePasswordActivity.launch(mContext)
        }
        view!!.findViewById<TextView>(R.id.tv_set_wx_no).setOnClickListener {
            if (!UserManager.isLogin()) {
                LoginActivity.launch(mContext)
                return@setOnClickListener
            }
            SetWxNoActivity.launch(mContext)
        }
        view!!.findViewById<TextView>(R.id.tv_kefu).setOnClickListener {
            if (!UserManager.isLogin()) {
                LoginActivity.launch(mContext)
                return@setOnClickListener
            }

            // This local reads the current user from UserManager, not the fragment's field; a
            // missing id is passed as 0.
            val userInfo = UserManager.getUserInfo()

            val userId = userInfo?.user?.id
            MQPermissionActivity.launch(mContext, userId?:0)
        }
        view!!.findViewById<TextView>(R.id.tv_my_fans).setOnClickListener {
            FansActivity.launch(mContext)
        }

        // This replaces the listener set on the same view earlier in this method, so a click asks
        // the presenter for share content.
        view!!.findViewById<TextView>(R.id.tv_invite_friends).setOnClickListener {
            mPresent?.getAppShareContent()
        }

        view!!.findViewById<TextView>(R.id.tv_logout).setOnClickListener {
            val builder: AlertDialog.Builder = AlertDialog.Builder(mContext)
            builder.setMessage("确定退出？")
                .setNegativeButton("取消") { dialog, _ ->
                    dialog.dismiss()
                }
                .setPositiveButton("确定"
                ) { dialog, _ ->
                    dialog.dismiss()
                    // Logout runs first so that changeLoginUI and setupData see the logged-out
                    // state and reset the header, placeholders and seller section.
                    UserManager.logout()
                    changeLoginUI()
                    setupData()
                    clearBadges()
                    // For a non-supplier, sellerOrderBadges is empty and index 0 throws; the catch
                    // stops the dialog callback from crashing, after all three my-order badges are
                    // already hidden.
                    try {
                        myOrderBadges[0].hide(false);
                        myOrderBadges[1].hide(false);
                        myOrderBadges[2].hide(false);
                        sellerOrderBadges[0].hide(false);
                        sellerOrderBadges[1].hide(false)
                        sellerOrderBadges[2].hide(false)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                .create().show()
        }
        view!!.findViewById<TextView>(R.id.tv_total_estimate).setOnClickListener {
            EasyWebActivity.launch(mContext,H5Constant.EARNINGS_STATISTICS)
        }
        view!!.findViewById<TextView>(R.id.tv_today_estimate).setOnClickListener {
            EasyWebActivity.launch(mContext,H5Constant.EARNINGS_STATISTICS)
        }

        view!!.findViewById<ImageView>(R.id.img_banner).setOnClickListener {
            advertisementBean?.let {
                // The cast assumes the host context is an Activity; the advertisement's path is
                // what opens in the mini program.
                WXLaunchMiniUtil.openWXMini(mContext as Activity, it.path)
            }
        }
        view!!.findViewById<SuperTextView>(R.id.tv_check_version).setOnClickListener {
            goToMarket(mContext, "com.cynenix.qz")
        }

        view!!.findViewById<SuperTextView>(R.id.tv_private_protocol).setOnClickListener {
            WebUtil.go2PrivatePolicy(mContext)
        }

        view!!.findViewById<SuperTextView>(R.id.tv_user_protocol).setOnClickListener {
            WebUtil.go2UserProtocol(mContext)
        }
    }

    fun goToMarket(context: Context, packageName: String) {
        val uri: Uri = Uri.parse("market://details?id=$packageName")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        try {
            context.startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * A ViewStub can be inflated only once, so the isSeller and sellerOrderView checks make
     * repeated calls from setupData harmless.
     */
    private fun inflateSellerOrderView() {
        if (!isSeller) return
        if (sellerOrderView != null) return

        sellerOrderView =
            view!!.findViewById<ViewStub>(R.id.include_seller_order).inflate()
        buildOrderUI(
            sellerOrderView!!, "商家订单", View.OnClickListener { showToast("商家全部订单") })
        val item1 = sellerOrderView!!.findViewById<TextView>(R.id.tv_item_1)
        val item2 = sellerOrderView!!.findViewById<TextView>(R.id.tv_item_2)
        val item3 = sellerOrderView!!.findViewById<TextView>(R.id.tv_item_3)
        // setCompoundDrawables draws using the drawable's own bounds, so without setBounds the
        // icon would have zero size.
        val drawable =
            resources.getDrawable(R.mipmap.ic_suppier_daiqiangdan)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        item1.setCompoundDrawables(null, drawable, null, null)
        val drawable1 =
            resources.getDrawable(R.mipmap.ic_suppier_msg_center)
        drawable1.setBounds(0, 0, drawable1.intrinsicWidth, drawable1.intrinsicHeight)
        item3.setCompoundDrawables(null, drawable1, null, null)
        item1.text = "待抢单"
        item2.text = "去出票"
        createOrdersBadge(arrayListOf(item1, item2, item3), sellerOrderBadges);

        // The all-orders link is hidden, but it still gets a click listener, which replaces the
        // one buildOrderUI set.
        sellerOrderView!!.findViewById<View>(R.id.tv_all_orders).isVisible = false

        sellerOrderView!!.findViewById<View>(R.id.tv_all_orders).setOnClickListener {
            //显示全部供应订单列表
            OrderSupplierListActivity.launch(mContext)
        }

        item1.setOnClickListener {
            //待抢单
            OrderSupplierGrableListActivity.launch(mContext)
        }
        item2.setOnClickListener {
            //去出票，已经抢到的单
            OrderSupplierListActivity.launch(mContext, 1)
        }
        item3.setOnClickListener {
            //消息中心
            MessageActivity.launch(mContext)
        }
    }


    /**
     * Null until the stub is inflated; after that it is shown or hidden by setupData according to
     * the supplier role.
     */
    private var sellerOrderView: View? = null
    /**
     * Shared by the my-order include and the seller stub: it sets the section title and the
     * all-orders click action.
     */
    fun buildOrderUI(view: View, title: String, l: View.OnClickListener) {
        view.findViewById<TextView>(R.id.tv_order_title).text = title
        view.findViewById<View>(R.id.tv_all_orders).setOnClickListener(l)

    }

    private var fansBadge: Badge? = null

    /**
     * Resets the three counters to "--", which loadSummaryAndFans later replaces, then fills the
     * profile from UserManager. It finishes by deriving isSeller and showing or hiding the seller
     * section.
     */
    @SuppressLint("SetTextI18n")
    fun setupData() {
        // Set to false before inflateSellerOrderView runs again, so a stub that was never inflated
        // stays uninflated until the role check below sets isSeller true.
        isSeller = false
        changeLoginUI()
        userInfo = UserManager.getUserInfo()
        val totalEstimate =
            view!!.findViewById<TextView>(R.id.tv_total_estimate)
        totalEstimate.text = creates("--", "\n累计结算");
        val todayEstimate =
            view!!.findViewById<TextView>(R.id.tv_today_estimate)
        todayEstimate.text = creates("--", "\n今日结算");
        val myFans = view!!.findViewById<TextView>(R.id.tv_my_fans)
        myFans.text = creates("--", "\n我的粉丝")
        setupBindWeiXin();
        LogTool.info(Gson().toJson(userInfo))
        LogTool.info("1")
        // Runs only when a user is stored; when logged out, the header keeps what changeLoginUI
        // set.
        userInfo?.let {
            LogTool.info("2")
            // The avatar comes only from the bound WeChat account; without one, the bitmap cleared
            // by changeLoginUI stays empty.
            it.wx?.let {
                LogTool.info("3")
                val options: RequestOptions = RequestOptions()
                    .placeholder(R.mipmap.ic_default_avatar)
                    .transforms(
                        CropCircleWithBorderTransformation(
                            mContext.resources.getDimension(R.dimen.dp_1)
                                .toInt(), Color.parseColor("#ccaf21")
                        )
                    );
                Log.e("debug", "url=${it.wxHeadImgUrl}")
                Glide.with(this)
                    .asBitmap()
                    .apply(options)
                    .load(it.wxHeadImgUrl)
                    .into(view!!.findViewById<ImageView>(R.id.img_avatar))
            }
            view!!.findViewById<TextView>(R.id.tv_nickname).text = it.user.nickname

            // A level whose resId is 0 has no icon, so the image is hidden instead of showing a
            // blank.
            val userLevel = parseUserLevel(it.user.level)
            val img_user_level = view!!.findViewById<ImageView>(R.id.img_user_level)
            img_user_level.isVisible = userLevel.resId != 0
            if (userLevel.resId != 0) {
                img_user_level.setImageResource(userLevel.resId)
            }
            // An empty code hides both the code text and the copy button, and clears the text so
            // stale content from a previous user does not remain.
            val invitationCode = it.user.invitationCode
            if (TextUtils.isEmpty(invitationCode)) {
                view!!.findViewById<TextView>(R.id.tv_invitation_code).isVisible =
                    false
                view!!.findViewById<TextView>(R.id.tv_copy).isVisible = false
                view!!.findViewById<TextView>(R.id.tv_invitation_code).text = ""
            } else {
                view!!.findViewById<TextView>(R.id.tv_invitation_code).isVisible =
                    true
                view!!.findViewById<TextView>(R.id.tv_copy).isVisible = true
                view!!.findViewById<TextView>(R.id.tv_invitation_code).text =
                    "邀请码:${invitationCode}"
            }
            val stv_befwxno =
                view!!.findViewById<SuperTextView>(R.id.stv_befwxno)
            stv_befwxno.rightString = it.wx?.befWxNo ?: ""
        }
        // A null roles list counts as not a supplier. If it contains UserRoles.SUPPLIER.role, the
        // stub is inflated if needed and made visible.
        isSeller =userInfo?.roles?.contains(UserRoles.SUPPLIER.role) ?: false
        inflateSellerOrderView()
        sellerOrderView?.isVisible = isSeller//如果不是供应商，不展示出票订单入口
    }

    /**
     * A bound account shows two lines, a status and the nickname in size 9; the nickname is
     * asserted non-null once wx exists.
     */
    private fun setupBindWeiXin() {
        if (userInfo?.wx != null) {
            view!!.findViewById<TextView>(R.id.tv_bind_wx).text =
                SpanUtils().append("已绑定\n").append(userInfo?.wx?.wxNickname!!)
                    .setFontSize(9, true).create()
        } else {
            view!!.findViewById<TextView>(R.id.tv_bind_wx)
                .setText("绑定微信")
        }
    }

    /**
     * The number is bold and the description follows at size 13. For example, creates("--",
     * "\n今日结算") puts "--" on the first line and the label on the second.
     */
    private fun creates(number: String, des: String): SpannableStringBuilder {
        return SpanUtils().append(number)
            .setBold()
            .append(des)
            .setFontSize(13, true)
            .create()
    }

    /**
     * The avatar falls back to the default image when logged out, or is cleared so the WeChat
     * avatar can load. The login-only group, logout and password entries follow isLogin().
     */
    fun changeLoginUI() {
        val login = UserManager.isLogin()
        if (!login) {
            view!!.findViewById<ImageView>(R.id.img_avatar)
                .setImageResource(R.mipmap.ic_default_avatar)
        } else {
            view!!.findViewById<ImageView>(R.id.img_avatar).setImageBitmap(null)
        }
        view!!.findViewById<TextView>(R.id.tv_unlogin_register).isVisible = !login
        view!!.findViewById<Group>(R.id.group_login).isVisible = login
        if (!login) {
            view!!.findViewById<SuperTextView>(R.id.stv_befwxno).rightString = ""
        }
        view!!.findViewById<TextView>(R.id.tv_logout).isVisible = login
        view!!.findViewById<TextView>(R.id.tv_update_pwd).isVisible = login

    }

    /**
     * Order changes, successful payments and logins all refresh the order badges. Only
     * SetWXNoEvent reloads the user info, and it reaches the screen through onUserInfoSuccess.
     */
    override fun onBusEvent(event: BaseBusEvent) {
        super.onBusEvent(event)
        when (event) {
            is LoginSuccessEvent -> {
                //登陆成功
                setupData()
                mPresent?.selfOrderStatistics()
            }
            is OrderCancelEvent -> {
                mPresent?.selfOrderStatistics();
            }
            is OrderStatusChangeEvent -> {
                mPresent?.selfOrderStatistics();
            }
            is PayResultEvent -> {
                if (event.isSuccess) {
                    mPresent?.selfOrderStatistics()
                }
            }
            is SetWXNoEvent->{
                mPresent.getUserInfo()
            }
        }

    }

    /**
     * Counters and badges are refreshed every time the tab becomes visible again.
     */
    override fun onResume() {
        super.onResume()
        loadPreInPage()
    }

    fun loadPreInPage() {
        mPresent?.getSummary()
        mPresent?.selfOrderStatistics()
    }

    /**
     * Overwrites the "--" placeholders from setupData with the totals and the level-one fan count,
     * then shows today's rise as a badge.
     */
    override fun loadSummaryAndFans(userSummaryBean: UserSummaryBean, fans: UserFans) {
        view!!.findViewById<TextView>(R.id.tv_total_estimate).text =
            creates("${userSummaryBean.total}", "\n累计结算")
        view!!.findViewById<TextView>(R.id.tv_today_estimate).text =
            creates(userSummaryBean.settleOfToday.toString(), "\n今日结算")
        val myFans = view!!.findViewById<TextView>(R.id.tv_my_fans)
        myFans.text = creates("${fans.allFansCountOfLevelOne}", "\n我的粉丝")

        showFansBadgeView(fans.riseCountOfToday)
    }

    /**
     * The badge is created once, on first use, and bound to the header layout. A count of 0 clears
     * and hides it, and 4 shows "+4".
     */
    private fun showFansBadgeView(number: Int) {
        if (fansBadge == null) {
            fansBadge = QBadgeView(mContext)
                .setBadgeGravity(Gravity.END or Gravity.BOTTOM)
                .setGravityOffset(32f, 77f, true)
                .bindTarget(view!!.findViewById<ConstraintLayout>(R.id.cl_header))
                .setBadgeBackgroundColor(Color.WHITE)
                .setBadgeTextColor(Color.parseColor("#D48536"))
        }

        if (number == 0) {
            fansBadge?.setBadgeText("")
            fansBadge?.hide(false)
        } else {
            fansBadge?.setBadgeText("+$number")
        }
    }

    /**
     * Only the fans badge is hidden here; the order badges are hidden in the logout handler.
     */
    private fun clearBadges() {
        fansBadge?.hide(false)
    }


    /**
     * Passes the message to the base class and also shows it as a toast.
     */
    override fun showToastMes(mes: String?) {
        super.showToastMes(mes)
        showToast(mes)
    }

    override fun initView(rootView: View) {

    }



    override fun shareFailure() {
    }


}
