/*
 * Sets a TextView's hint as spanned text whose font size is sizeSP, read as scaled pixels.
 */
package com.cynenix.qz.utils

import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils

object TextUtil {
    fun setHintSize(textView: TextView, hint: String, sizeSP: Int) {
        val hintText = SpanUtils().append(hint).setFontSize(sizeSP, true).create()
        textView.hint = hintText
    }
}
