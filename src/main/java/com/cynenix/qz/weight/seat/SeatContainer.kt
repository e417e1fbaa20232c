/*
 * ConstraintLayout for the seat area that, whenever touches pass through its interception check,
 * stops ancestor views from intercepting them, then keeps the default interception.
 */
package com.cynenix.qz.weight.seat

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.constraintlayout.widget.ConstraintLayout

class SeatContainer:ConstraintLayout{
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)



    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // keep parent scroll containers from stealing touches from the seat view
        parent.requestDisallowInterceptTouchEvent(true)
        // Only the parent chain is affected; this layout's own interception decision stays
        // ConstraintLayout's default.
        return super.onInterceptTouchEvent(ev)
    }



}
