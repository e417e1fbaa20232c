/*
 * Passes a huge AT_MOST height so GridView measures every row and takes their full height rather
 * than scrolling.
 */
package com.cynenix.qz.weight

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

/**
 * 不滚动、按内容撑开全部行的 GridView(放在列表里用)。
 */
class FullGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GridView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
