/*
 * Opens the privacy policy or user agreement in EasyWebActivity, and the appended millisecond
 * timestamp gives each launch a distinct URL.
 */
package com.cynenix.qz.utils

import android.content.Context
import com.cynenix.qz.ui.activity.EasyWebActivity

object WebUtil {
    fun go2PrivatePolicy(context: Context) {
        EasyWebActivity.launch(context, "http://privacy.app.example/?" + System.currentTimeMillis())
    }
    fun go2UserProtocol(context: Context) {
        EasyWebActivity.launch(context, "http://agreement.app.example/?" + System.currentTimeMillis())
    }
}
