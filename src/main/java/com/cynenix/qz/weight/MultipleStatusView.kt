/*
 * Keeps at most one status view centred over the content: each show call removes the previous one,
 * then either hides every other child and adds the new view or, for showContent, just makes all
 * children visible again.
 */
package com.cynenix.qz.weight

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * 多状态布局：加载中 / 空 / 出错 / 无网络时盖住并隐藏内容，showContent 恢复内容。
 */
class MultipleStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var statusView: View? = null

    fun showLoading() = show(ProgressBar(context))

    fun showEmpty() = show(message("暂无数据"))

    fun showError() = show(message("加载失败"))

    fun showNoNetwork() = show(message("网络异常，请检查网络"))

    fun showContent() = show(null)

    private fun message(text: String) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
    }

    private fun show(view: View?) {
        statusView?.let { removeView(it) }
        // Content children all become VISIBLE on showContent, whatever their visibility was
        // before.
        for (i in 0 until childCount) getChildAt(i).visibility = if (view == null) View.VISIBLE else View.GONE
        statusView = view?.also { addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)) }
    }
}
