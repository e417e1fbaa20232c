/*
 * Shows a popup whose content is a vertical list driven by whatever RegionBrandAdapter is passed
 * in, so the same popup serves any item type that subclass supports. The adapter is kept as a
 * public property, so the caller can reach it after the popup is built.
 */
package com.cynenix.qz.ui.pop

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynenix.qz.R
import razerdp.basepopup.BasePopupWindow

/**
 * 影院地区PopWindow
 */
class CinemaRegionPop<T>(context: Context, val adapter: RegionBrandAdapter<T>) :
    BasePopupWindow(context) {

    /**
     * The RecyclerView is looked up inside the pop_region view that setContentView has just set.
     */
    init {
        setContentView(R.layout.pop_region)
        findViewById<RecyclerView>(R.id.recyclerViewRegion).apply {
            layoutManager = LinearLayoutManager(context)
            // Qualified with this@CinemaRegionPop because inside apply a bare adapter would name
            // the RecyclerView's own property.
            adapter = this@CinemaRegionPop.adapter
        }
    }

    override fun onCreateShowAnimation(): Animation {
        // Y scales from 0 to 1 while X stays at 1, and the pivot defaults to the top-left corner,
        // so the list unrolls downward over 200 ms.
        val animation = ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f)
        animation.duration = 200
        return animation
    }
}
