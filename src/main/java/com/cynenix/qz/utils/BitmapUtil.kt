/*
 * Renders a drawable resource into a new ARGB_8888 bitmap sized to the drawable.
 */
package com.cynenix.qz.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

object BitmapUtil {

    /**
     * 把资源(含 xml shape)画成其固有大小的 Bitmap(无固有大小时取 1px)。
     */
    fun convertResToBitmap(context: Context, @DrawableRes res: Int): Bitmap {
        // The !! throws if the resource can't be loaded as a drawable.
        val drawable = ContextCompat.getDrawable(context, res)!!
        // Shapes without a size report -1, and createBitmap rejects sizes below 1.
        val width = Math.max(1, drawable.intrinsicWidth)
        val height = Math.max(1, drawable.intrinsicHeight)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }
}
