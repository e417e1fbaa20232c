/*
 * Removes the right or end drawable from TextView's own layout and draws it by hand, shifting the
 * centred text left so text and icon are centred together.
 */
package com.cynenix.qz.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * 右侧图标紧跟文字、两者整体居中的 TextView(图标取自 drawableRight/drawableEnd)。
 */
class DrawableRightCenterTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : AppCompatTextView(context, attrs) {

    private val rightIcon: Drawable? = (compoundDrawables[2] ?: compoundDrawablesRelative[2])?.also {
        if (it.bounds.isEmpty) it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
        // Both slots are cleared because the icon may have come from either the absolute or the
        // relative one.
        setCompoundDrawablesRelative(null, null, null, null)
        setCompoundDrawables(null, null, null, null)
        gravity = Gravity.CENTER
    }

    override fun onDraw(canvas: Canvas) {
        val icon = rightIcon ?: return super.onDraw(canvas)
        // Half the icon width plus padding; a 24px icon with 8px padding shifts the text 16px
        // left.
        val shift = (icon.bounds.width() + compoundDrawablePadding) / 2f
        canvas.save()
        canvas.translate(-shift, 0f)
        super.onDraw(canvas)
        canvas.restore()
        val textWidth = paint.measureText(text.toString())
        canvas.save()
        canvas.translate((width + textWidth) / 2f - shift + compoundDrawablePadding, (height - icon.bounds.height()) / 2f)
        icon.state = drawableState
        icon.draw(canvas)
        canvas.restore()
    }
}
