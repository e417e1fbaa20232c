/*
 * Hosts TabMovieFragment, CinemaFragment and MineFragment in one container and switches between
 * them by showing and hiding them. Each fragment's lifecycle is capped so that only the visible
 * one is resumed. onRestore builds the fragment list, reusing fragments the FragmentManager
 * already holds under their class-name tags; initView then adds and shows them, and
 * onNavigationItemSelected swaps them and updates the toolbar through toolbarSelected.
 * mSelectPosition is the shared index into that list and survives recreation through the INDEX
 * key. Permission requests use code 0 for location and 1 for storage, and
 * onRequestPermissionsResult resumes the matching work once the permission is granted.
 */
package com.cynenix.qz

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.cynenix.qz.common.ToolbarActivity
import com.cynenix.qz.common.user.UserManager
import com.cynenix.qz.event.BaseBusEvent
import com.cynenix.qz.event.CityChangeEvent
import com.cynenix.qz.presenters.MainPresenter
import com.cynenix.qz.third.lbs.LocationManager
import com.cynenix.qz.ui.activity.ChooseCityActivity
import com.cynenix.qz.ui.activity.LoginActivity
import com.cynenix.qz.ui.activity.MessageActivity
import com.cynenix.qz.ui.fragment.CinemaFragment
import com.cynenix.qz.ui.fragment.MineFragment
import com.cynenix.qz.ui.fragment.TabMovieFragment
import com.cynenix.qz.utils.ImageUtil
import com.cynenix.qz.views.MainView
import com.jaeger.library.StatusBarUtil
import com.meiqia.meiqiasdk.activity.MQPermissionActivity

import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

/**
 * 首页页面
 */
class MainActivity : ToolbarActivity<MainPresenter>(),
    BottomNavigationView.OnNavigationItemSelectedListener,
    MainView {
    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }

        /**
         * With FLAG_ACTIVITY_CLEAR_TOP, if a MainActivity already runs in the task, the activities
         * above it are finished and that instance comes to the front rather than a second copy
         * stacking up.
         */
        fun clearTop(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }

    /**
     * Badge on the fl_right_menu message button, built in showBadgeView.
     */
    private lateinit var badge: Badge

    /**
     * Count handed to the badge when showBadgeView builds it.
     */
    private var badgeNumber: Int = 0

    /**
     * Bundle key under which onSaveInstanceState stores mSelectPosition and onRestore reads it
     * back.
     */
    private val INDEX = "INDEX"
    /**
     * 当前自定义tab被选择的位置
     */
    private var mSelectPosition: Int = 0
    /**
     * fragment
     */

    private val fragments = mutableListOf<Fragment>()

    /**
     * Without storage permission it asks for it with request code 1 and returns false without
     * saving; onRequestPermissionsResult then asks the presenter to save again once the permission
     * is granted. With permission it decodes the file and saves it as qizhu_<current millis>.jpg,
     * so each save gets a new name.
     */
    override fun saveImage2Gallery(filePath: String): Boolean {
        return if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                1
            )
            false
        } else {
            ImageUtil.saveBmp2Gallery(
                this,
                BitmapFactory.decodeFile(filePath),
                "qizhu_${System.currentTimeMillis()}.jpg"
            )
            true
        }
    }

    override fun initPresent(): MainPresenter {
        return MainPresenter(this)
    }

    override fun getLayoutId() = R.layout.activity_main

    override fun getToolbarLayoutId() = R.layout.layout_main_toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.setLightMode(this)
        super.onCreate(savedInstanceState)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(false)
        title = "千猪"
        // Shows the city held by UserManager at start; onBusEvent refreshes it on each
        // CityChangeEvent.
        findViewById<TextView>(R.id.tv_location).text = UserManager.currentCity.name
        // Must run before toolbarSelected, which calls badge.hide on tabs 1 and 2 and would fail
        // on the uninitialised lateinit.
        showBadgeView()
        toolbarSelected(mSelectPosition)
        // Without coarse location permission it asks with request code 0 and leaves locating to
        // onRequestPermissionsResult; with it, it takes one location fix now and passes it to
        // UserManager.locationCity.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                0
            )
        } else {
            LocationManager.startOnceListener {
                UserManager.locationCity(it)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Results are matched by permission name because grantResults runs parallel to
        // permissions. If the request is interrupted, both arrays are empty and neither loop runs.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 0) {
            for (i in permissions.indices) {
                if (Manifest.permission.ACCESS_COARSE_LOCATION == permissions[i]) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.showShort("拒绝获取位置信息，默认位置为北京。请到应用权限管理中心打开")
                    } else {
                        LocationManager.startOnceListener {
                            UserManager.locationCity(it)
                        }
                    }
                }
            }
        } else if (requestCode == 1) {
            for (i in permissions.indices) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE == permissions[i]) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.showShort("保存图片需要打开存储卡权限")
                    } else {
                        // Storage was just granted after saveImage2Gallery refused, so the
                        // presenter is asked to save again.
                        mPresent.saveImage()
                    }
                }
            }
        }
    }

    private fun showBadgeView() {
        // Pins the badge to the top centre of fl_right_menu, offset 40 horizontally, showing
        // badgeNumber.
        badge = QBadgeView(this)
            .setBadgeGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
            .setGravityOffset(40f, 0f, true)
            .bindTarget(findViewById<FrameLayout>(R.id.fl_right_menu))
            .setBadgeNumber(badgeNumber)
    }

    /**
     * Builds the list in tab order: 0 TabMovieFragment, 1 CinemaFragment, 2 MineFragment. The
     * position numbers in onNavigationItemSelected and the MineFragment cast rely on this order.
     * Fragments found by their class-name tag, for example after recreation, are reused so none is
     * added twice. Clearing first keeps a repeated call from growing the list past three.
     */
    override fun onRestore(savedInstanceState: Bundle?) {
        var cinemaFragment =
            supportFragmentManager.findFragmentByTag(CinemaFragment::class.java.name)
        if (cinemaFragment == null) {
            cinemaFragment = CinemaFragment.newInstance()
        }
        var tabMovieFragment =
            supportFragmentManager.findFragmentByTag(TabMovieFragment::class.java.name)
        if (tabMovieFragment == null) {
            tabMovieFragment = TabMovieFragment.newInstance()
        }
        var mineFragment = supportFragmentManager.findFragmentByTag(MineFragment::class.java.name)
        if (mineFragment == null) {
            mineFragment = MineFragment.newInstance()
        }
        fragments.clear()
        fragments.add(tabMovieFragment)
        fragments.add(cinemaFragment)
        fragments.add(mineFragment)
        // Restores the selected tab; on a fresh start it stays 0.
        if (savedInstanceState != null) {
            mSelectPosition = savedInstanceState.getInt(INDEX)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(INDEX, mSelectPosition)
    }

    override fun initView() {
        // Fragments already attached are not added again but are still hidden, so only the
        // selected one ends up visible. The class-name tag given here is the tag onRestore
        // searches for.
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEach {
            if (!it.isAdded) {
                transaction.add(R.id.fl_container, it, it.javaClass.name)
                transaction.setMaxLifecycle(it, Lifecycle.State.CREATED)
            }
            transaction.hide(it)
        }
        // mSelectPosition must be 0 to 2, since it indexes the three-item list built in onRestore.
        // Only this fragment may reach RESUMED; the others stay capped at CREATED until first shown,
        // and showHideFragment caps a fragment it hides at STARTED, so it pauses.
        transaction.show(fragments[mSelectPosition])
        transaction.setMaxLifecycle(fragments[mSelectPosition], Lifecycle.State.RESUMED)
        // Commits even after state has been saved, accepting that this transaction may be lost if
        // that saved state is restored later.
        transaction.commitAllowingStateLoss()
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).setOnNavigationItemSelectedListener(
            this
        )
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Re-tapping the checked tab while its fragment is visible does nothing, and returning
        // false leaves the selection as it is.
        if (item.isChecked && !fragments[mSelectPosition].isHidden) return false
        return when (item.itemId) {
            R.id.tab_one -> {
                mSelectPosition = 0
                showHideFragment(fragments[mSelectPosition])
                toolbarSelected(mSelectPosition)
                true
            }
            R.id.tab_two -> {
                mSelectPosition = 1
                showHideFragment(fragments[mSelectPosition])
                toolbarSelected(mSelectPosition)
                true
            }
            R.id.tab_three -> {
                mSelectPosition = 2
                showHideFragment(fragments[mSelectPosition])
                toolbarSelected(mSelectPosition)
                (fragments[mSelectPosition] as MineFragment).loadPreInPage()
                true
            }
            else -> false
        }
    }

    /**
     * 去影院tab
     */
    fun gotoCinemaTab() {
        // Setting selectedItemId goes through onNavigationItemSelected as a tap would, so the
        // fragment and toolbar switch together; the ?. call does nothing when the view is not
        // found.
        findViewById<BottomNavigationView>(R.id.bottomNavigationView)?.selectedItemId =
            R.id.tab_two
    }

    /**
     * Position 0 shows the title, the message button and the city label. Positions 1 and 2 hide
     * the message button and its badge, and 2 also hides the city label and clears the title.
     */
    private fun toolbarSelected(selectPosition: Int) {
        when (selectPosition) {
            0 -> title = "千猪"
            1 -> {
                title = "影院"
                badge.hide(false)
            }
            2 -> {
                title = ""
                badge.hide(false)
            }
        }
        findViewById<FrameLayout>(R.id.fl_right_menu).visibility =
            if (selectPosition == 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_location).visibility =
            if (selectPosition == 2) View.GONE else View.VISIBLE

    }


    /**
     * Shows the target capped at RESUMED, and hides the fragments currently visible capped at
     * STARTED, so hidden tabs pause but keep their views. commitNow runs the transaction at once,
     * so fragment states are already switched when the caller goes on to toolbarSelected or
     * loadPreInPage.
     */
    private fun showHideFragment(showFragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.show(showFragment)
        transaction.setMaxLifecycle(showFragment, Lifecycle.State.RESUMED)
        fragments.filter {
            it.tag != "javaClass" && !it.isHidden
        }.forEach {
            transaction.hide(it)
            transaction.setMaxLifecycle(it, Lifecycle.State.STARTED)
        }
        transaction.commitNowAllowingStateLoss()
    }

    override fun setupListener() {
        super.setupListener()
        findViewById<TextView>(R.id.tv_location).setOnClickListener {
            ChooseCityActivity.launch(this)
        }

        findViewById<FrameLayout>(R.id.fl_right_menu).setOnClickListener {
            MessageActivity.launch(this)
        }
        findViewById<ImageView>(R.id.img_share).setOnClickListener {
            // The share and customer-service buttons both need a logged-in user; otherwise they
            // open LoginActivity and stop.
            if (!UserManager.isLogin()) {
                LoginActivity.launch(this)
                return@setOnClickListener
            }
            mPresent?.getAppShareContent()
        }
        findViewById<ImageView>(R.id.img_kf).setOnClickListener {
            if (!UserManager.isLogin()) {
                LoginActivity.launch(this)
                return@setOnClickListener
            }
            // Passes the user id to the chat screen, falling back to 0 when no user info is
            // stored.
            MQPermissionActivity.launch(
                this,
                UserManager.getUserInfo()?.user?.id ?: 0
            )
        }
    }


    override fun onBusEvent(event: BaseBusEvent) {
        super.onBusEvent(event)
        when (event) {
            is CityChangeEvent -> findViewById<TextView>(R.id.tv_location).text =
                UserManager.currentCity.name
        }
    }

    /**
     * Set by a back press and cleared 2000 ms later; a second press inside that window exits.
     */
    private var mIsExit = false  //是否退出app

    /**
     * Example: a press at 0 ms shows the toast; a press at 1500 ms finds mIsExit true, finishes
     * all activities and leaves; a first press at 2500 ms would only show the toast again.
     */
    override fun onBackPressed() {
        if (mIsExit) {
            ActivityUtils.finishAllActivities()
            super.onBackPressed()
        } else {
            ToastUtils.showShort("再按一次退出程序")
        }
        mIsExit = true
        Handler().postDelayed({ mIsExit = false }, 2000L)
    }


    override fun showLoading() {
        // Adds the wait dialog on top of the base loading behaviour.
        super.showLoading()
        waitDialogShow()
    }

    override fun shareFailure() {
    }

}
