/*
 * Builds two MaterialDialog prompts: a confirmation that runs its callback only on the positive
 * button, and a price entry dialog that passes the trimmed text of a numeric field to its
 * callback.
 */
package com.cynenix.qz.ui.dialog

import android.app.Activity
import android.text.InputType
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView

/**
 * 供应商报价相关弹窗
 */
object DialogHelper {

    /** 撤回报价确认 */
    fun dialogRevetOfferPrice(activity: Activity, onConfirm: () -> Unit) {
        MaterialDialog(activity).show {
            title(text = "撤回报价")
            message(text = "确定撤回本次报价吗？")
            positiveButton(text = "确定") { onConfirm() }
            negativeButton(text = "取消")
        }
    }

    /** 报价/修改报价：输入单价，确定后交给 onConfirm(空值由调用方提示) */
    fun dialogOfferPrice(activity: Activity, proposalPrice: String, isUpdate: Boolean, onConfirm: (price: String) -> Unit) {
        val input = EditText(activity).apply {
            // Number plus the decimal flag lets the keyboard accept values like 12.5 but no minus
            // sign.
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            // With proposalPrice 30 the hint reads 建议报价：￥30; an empty one falls back to a generic
            // prompt.
            hint = if (proposalPrice.isEmpty()) "请输入报价(元)" else "建议报价：￥$proposalPrice"
        }
        MaterialDialog(activity).show {
            title(text = if (isUpdate) "修改报价" else "我要报价")
            customView(view = input, horizontalPadding = true)
            positiveButton(text = "确定") { onConfirm(input.text.toString().trim()) }
            negativeButton(text = "取消")
        }
    }
}
