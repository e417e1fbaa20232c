/*
 * Screen for entering a WeChat ID: confirm hands off to SetWxNoPresenter, and as its SetWxNoView
 * this activity supplies the trimmed input through getWxNo and shows the wait dialog for
 * showLoading.
 */
package com.cynenix.qz.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cynenix.qz.R
import com.cynenix.qz.common.ToolbarActivity
import com.cynenix.qz.presenters.SetWxNoPresenter
import com.cynenix.qz.views.SetWxNoView
import kotlinx.android.synthetic.main.activity_set_wx_no.*

class SetWxNoActivity : ToolbarActivity<SetWxNoPresenter>(), SetWxNoView {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, SetWxNoActivity::class.java))
        }
    }

    // The presenter is built with this activity as its view.
    override fun initPresent(): SetWxNoPresenter = SetWxNoPresenter(this)
    override fun getLayoutId(): Int = R.layout.activity_set_wx_no

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "微信号"
    }

    override fun setupListener() {
        super.setupListener()
        // On success the presenter posts SetWXNoEvent and closes this screen.
        btn_confirm.setOnClickListener { mPresent.setWxNo() }
    }

    override fun showLoading() {
        waitDialogShow()
    }

    // Trimmed, so input of only spaces arrives as an empty string.
    override fun getWxNo(): String = edit_wx_no.text.toString().trim()
}
