package com.cynenix.qz.common

import android.view.View

/**
 * data is untyped Any, so receivers must cast it themselves.
 */
interface OnItemViewClickListener {

    /**
     * 点击监听
     *
     * @param view     点击的View
     * @param data     数据对象
     * @param position 点击的位置
     */
    fun onClick(view: View, data: Any, position: Int)
}
