package com.cynenix.qz.net

import com.cynenix.qz.net.trasformer.APIException
import com.google.gson.JsonParseException
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

/**
 * 请求错误：服务器错误保留服务器的 code 和提示；网络错误 code -1，解析错误 -2，其他 -3
 */
class ApiException(e: Throwable) : Exception(e) {
    val code: Int
    val msg: String

    init {
        val (c, m) = when (e) {
            is ApiException -> e.code to e.msg
            is APIException -> e.code to (e.message ?: "")
            is HttpException -> e.code() to "服务器异常（${e.code()}）"
            is SocketTimeoutException, is TimeoutException -> -1 to "网络连接超时，请稍后重试"
            is IOException -> -1 to "网络连接失败，请检查网络"
            is JsonParseException -> -2 to "数据解析错误"
            else -> -3 to "未知错误"
        }
        code = c
        msg = m
    }
}
