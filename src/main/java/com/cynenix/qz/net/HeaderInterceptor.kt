/*
 * OkHttp interceptor that copies each request and adds fixed headers for the platform, app
 * version, package and app id before passing the request on.
 */
package com.cynenix.qz.net

import android.annotation.SuppressLint

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 拦截器
 */
class HeaderInterceptor : Interceptor {

    @SuppressLint("MissingPermission")
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        val builder = originalRequest
            .newBuilder()
        builder.addHeader("AppSystem", "android")
        builder.addHeader("AppVersionName", "1.0.0")
        builder.addHeader("AppVersionCode", "1")
        builder.addHeader("AppPackage", "com.cynenix.qz")
        builder.addHeader("appId","10010")
        // Headers are added rather than replaced, so any existing values under these names remain.
        return chain.proceed(builder.build())
    }
}
