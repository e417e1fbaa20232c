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
        val oldUrl = originalRequest.url

        val request = originalRequest
            .newBuilder()
        // The same fixed headers go on every request through this interceptor.
        request.addHeader("AppSystem", "android")
        request.addHeader("AppVersionName", "1.0.0")
        request.addHeader("AppVersionCode", "1")
        request.addHeader("AppPackage", "com.cynenix.qz")
        request.addHeader("appId","10010")
        // addHeader appends, so an existing header of the same name is kept alongside these.
        return chain.proceed(request.build())
    }
}
