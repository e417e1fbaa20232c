/*
 * Copies plain text to the system clipboard under a fixed label, replacing whatever primary clip
 * was there before.
 */
package com.cynenix.qz.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtil {
    /**
     * 复制到剪切板
     */
    fun copy(context: Context, text: String) {
        //获取剪贴板管理器：
        val clipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        // 创建普通字符型ClipData
        val mClipData = ClipData.newPlainText("Label", text)
        // 将ClipData内容放到系统剪贴板里。
        clipboardManager!!.setPrimaryClip(mClipData)
    }

}
