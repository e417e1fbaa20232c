/*
 * Draws a single line of text centred in its bounds, with the text size capped at the bounds'
 * height; setText replaces the text and invalidates so the host redraws.
 */
package com.cynenix.qz.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * 居中画一段文字的 Drawable，textSize 以像素计(不超过自身高度)。
 */
class TextDrawable(context: Context, private val textSize: Float, color: Int, private var text: String) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        textAlign = Paint.Align.CENTER
    }

    fun setText(text: String) {
        this.text = text
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        paint.textSize = Math.min(textSize, bounds.height().toFloat())
        // ascent is negative and descent positive, so this centres the glyph box: ascent -28 and
        // descent 8 put the baseline 10 below the centre.
        val baseline = bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2
        canvas.drawText(text, bounds.exactCenterX(), baseline, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
