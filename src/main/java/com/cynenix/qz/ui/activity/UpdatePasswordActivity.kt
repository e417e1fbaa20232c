/*
 * Password change screen: confirm calls UpdatePwddPresenter.update, and as its UpdatePwdView this
 * activity supplies the trimmed password through getPassword and shows the wait dialog for
 * showLoading.
 */
package com.cynenix.qz.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cynenix.qz.R
import com.cynenix.qz.common.ToolbarActivity
import com.cynenix.qz.presenters.UpdatePwddPresenter
import com.cynenix.qz.views.UpdatePwdView
import kotlinx.android.synthetic.main.activity_update_password.*

class UpdatePasswordActivity : ToolbarActivity<UpdatePwddPresenter>(), UpdatePwdView {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, UpdatePasswordActivity::class.java))
        }
    }

    // The presenter is built with this activity as its view.
    override fun initPresent(): UpdatePwddPresenter = UpdatePwddPresenter(this)
    override fun getLayoutId(): Int = R.layout.activity_update_password

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "修改密码"
    }

    override fun setupListener() {
        super.setupListener()
        // The presenter checks the length, toasts the result and closes this screen on success.
        btn_confirm.setOnClickListener { mPresent.update() }
    }

    override fun showLoading() {
        waitDialogShow()
    }

    // Trimming happens here, so " abc " reaches the presenter as abc, three characters long.
    override fun getPassword(): String = edit_password.text.toString().trim()
}
