/*
 * Edits an order note in a round trip: launch starts this screen for a result with the current
 * text, onCreate prefills the field, and confirm returns the trimmed text under the same key.
 */
package com.cynenix.qz.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.cynenix.qz.R
import com.cynenix.qz.common.ToolbarActivity
import com.cynenix.qz.presenters.DefaultPresenter
import kotlinx.android.synthetic.main.activity_set_order_leave_message.*

/**
 * Edits the order's leave message and hands it back to the caller under EXTRA_LEAVE_MSG.
 */
class SetOrderLeaveMessageActivity : ToolbarActivity<DefaultPresenter>() {

    companion object {
        const val EXTRA_LEAVE_MSG = "EXTRA_LEAVE_MSG"

        fun launch(activity: Activity, msg: String?) {
            val intent = Intent(activity, SetOrderLeaveMessageActivity::class.java)
            intent.putExtra(EXTRA_LEAVE_MSG, msg)
            // The result arrives in the calling activity's onActivityResult with request code 1.
            activity.startActivityForResult(intent, 1)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_set_order_leave_message

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "订单留言"
        // A null extra leaves the field empty, since setText treats null as empty text.
        edit_leave_message.setText(intent.getStringExtra(EXTRA_LEAVE_MSG))
    }

    override fun setupListener() {
        super.setupListener()
        btn_confirm.setOnClickListener {
            // Leaving with Back skips this, so the caller gets RESULT_CANCELED and no data.
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_LEAVE_MSG, edit_leave_message.text.toString().trim()))
            finish()
        }
    }
}
