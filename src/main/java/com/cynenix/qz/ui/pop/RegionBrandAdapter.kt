/*
 * Base for the popup's list adapters: holds one chosen row index and leaves the row label to
 * subclasses.
 */
package com.cynenix.qz.ui.pop

import android.annotation.SuppressLint
import com.cynenix.qz.R
import com.cynenix.qz.common.refresh.BaseAdapter

@SuppressLint("CheckResult")
abstract class RegionBrandAdapter<T> : BaseAdapter<T>(R.layout.item_city) {
    /**
     * -1 means nothing is chosen, since no adapter position matches it.
     */
    @JvmField var selection = -1
    fun setSelection(position: Int) { selection = position }
    abstract fun getText(position: Int): String

}
