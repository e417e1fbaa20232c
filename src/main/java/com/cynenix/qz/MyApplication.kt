/*
 * Sets up process-wide services when the app starts: share files, the popup background colour, a
 * Logger adapter, the chat SDK, file logging and a foreground flag. onCreate records this object
 * as the companion's instance. It also registers a status listener that keeps isOnForeground in
 * step with whether the app is in front.
 */
package com.cynenix.qz

import android.graphics.Color

import androidx.multidex.MultiDexApplication

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.cynenix.qz.third.share.initShareFile
import com.meiqia.core.callback.OnInitCallback
import com.meiqia.meiqiasdk.util.MQConfig
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.tt.logger.LogConfig
import com.tt.logger.LogTool

import razerdp.basepopup.BasePopupWindow

class MyApplication : MultiDexApplication() {
    companion object {
        private var instance: MyApplication? = null
        fun appInstance(): MyApplication {
            if (instance == null) {
                instance = MyApplication()
            }
            return instance!!
        }

        /**
         * Starts true; the listener registered in onCreate sets it on each switch between
         * background and foreground.
         */
        var isOnForeground = true
    }

    override fun onCreate() {
        super.onCreate()
        // Set here so that appInstance returns the running application object after onCreate.
        instance = this
        initUmeng()
        // This adapter reports every message as not loggable, so Logger prints nothing through it.
        Logger.addLogAdapter(object : AndroidLogAdapter() {
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return false
            }
        })
        setupMQSDK()
        AppUtils.registerAppStatusChangedListener(object : Utils.OnAppStatusChangedListener {
            override fun onBackground(activity: android.app.Activity?) {
                isOnForeground = false
            }

            override fun onForeground(activity: android.app.Activity?) {
                isOnForeground = true
            }
        })
        initLog()
    }

    private fun setupMQSDK() {
        MQConfig.init(
            this,
            "YOUR_MEIQIA_APP_KEY",
            object : OnInitCallback {
                override fun onFailure(code: Int, message: String) {
                }

                override fun onSuccess(clientId: String) {
                }
            }
        )
    }

    private fun initUmeng() {
        initShareFile()
        BasePopupWindow.DEFAULT_BACKGROUND_COLOR = Color.parseColor("#00000000")
    }

    private fun initLog() {
        // File logs go to a log folder under the external cache dir, keeping 2 files with a
        // maxSize of 10 each in LogTool's units.
        val config = LogConfig()
        config.fileCount = 2
        config.logName = "log"
        config.logPath = "${applicationContext.externalCacheDir}/log"
        config.maxSize = 10
        LogTool.init(config)
    }

}
