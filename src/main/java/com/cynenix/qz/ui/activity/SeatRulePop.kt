/*
 * Popup whose agree and disagree buttons both report the choice to onResult and then dismiss, so
 * the callback runs while the popup is still showing.
 */
package com.cynenix.qz.ui.activity

import android.content.Context
import android.view.View
import com.cynenix.qz.R
import razerdp.basepopup.BasePopupWindow

/**
 * 选座规则弹窗：同意/不同意调座，结果交给 onResult。
 */
class SeatRulePop(context: Context, private val onResult: (Boolean) -> Unit) : BasePopupWindow(context) {

    init {
        setContentView(R.layout.pop_seat_rule)
        findViewById<View>(R.id.tv_agree).setOnClickListener { choose(true) }
        findViewById<View>(R.id.tv_disagree).setOnClickListener { choose(false) }
    }

    private fun choose(agree: Boolean) {
        onResult(agree)
        dismiss()
    }
}
