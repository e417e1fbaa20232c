/*
 * Builds Glide options that crop loaded bitmaps to rounded corners of a given pixel radius.
 */
package com.cynenix.qz.utils

import android.content.Context

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.cynenix.qz.R

object GlideUtil {

    fun getRoundFileConverOptions(context: Context): RequestOptions {
        // The dp_5 dimension is converted to pixels and then truncated, so 12.5px becomes 12.
        return getRoundOptions(context.resources.getDimension(R.dimen.dp_5).toInt())
    }

    fun getRoundOptions(size:Int): RequestOptions = RequestOptions.bitmapTransform(RoundedCorners(size))
}
