package com.cynenix.qz.net

/**
 * 应答信封：code 为 10000 表示成功，否则 message 为错误提示
 */
open class JsonDataResponse<T> {
    var code: Int = 0
    var message: String? = null
    var data: T? = null
}
