package com.cynenix.qz.net

import com.alibaba.fastjson.JSON as FastJson
import com.cynenix.qz.MyApplication
import com.cynenix.qz.R
import com.cynenix.qz.common.user.UserManager
import com.google.gson.Gson
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.lang.reflect.Type

/**
 * 网络请求：OkHttp（公共请求头 + Authorization: accessToken）+ Retrofit（RxJava2）。
 * 服务器地址取系统属性 qz.server，否则取字符串资源 server_url。
 * 服务器答 access token 过期（TOKEN_EXPIRED）时，经 UserManager.refreshToken() 刷新一次再重发该请求。
 */
class MyHttp private constructor() {

    private val gson = Gson()

    private val retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty("qz.server") ?: MyApplication.appInstance().getString(R.string.server_url))
        .client(OkHttpClient.Builder()
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(Interceptor { auth(it) })
            .build())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(object : Converter.Factory() {
            // 请求体（fastjson JSONObject）用 fastjson 写出；应答用 Gson 读入（data class 无需无参构造）
            override fun requestBodyConverter(type: Type, parameterAnnotations: Array<out Annotation>,
                                              methodAnnotations: Array<out Annotation>, retrofit: Retrofit) =
                Converter<Any, RequestBody> { FastJson.toJSONString(it).toRequestBody(JSON) }

            override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit) =
                Converter<ResponseBody, Any> { body -> body.use { gson.fromJson<Any>(it.charStream(), type) } }
        })
        .build()

    fun <T> buildApi(api: Class<T>): T = retrofit.create(api)

    private fun auth(chain: Interceptor.Chain): Response {
        val token = UserManager.accessToken
        val response = chain.proceed(chain.request().withToken(token))
        if (!isExpired(response) || chain.request().url.encodedPath.endsWith("/refreshToken") || !UserManager.isLogin()) {
            return response
        }
        // 并发的请求只刷新一次：token 已被别的请求换新时直接用新的
        val fresh = synchronized(this) {
            UserManager.accessToken.takeIf { it != token } ?: runCatching { UserManager.refreshToken() }.getOrNull()
        } ?: return response
        response.close()
        return chain.proceed(chain.request().withToken(fresh))
    }

    private fun isExpired(response: Response) = runCatching {
        FastJson.parseObject(response.peekBody(1024).string()).getIntValue("code") == TOKEN_EXPIRED
    }.getOrDefault(false)

    private fun Request.withToken(token: String?) =
        if (token.isNullOrEmpty()) this else newBuilder().header("Authorization", token).build()

    companion object {
        /** 应答信封中表示 access token 已过期的 code */
        const val TOKEN_EXPIRED = 401

        @JvmField
        val JSON: MediaType = "application/json; charset=utf-8".toMediaType()

        private val instance by lazy { MyHttp() }

        @JvmStatic
        fun getIstance() = instance
    }
}
