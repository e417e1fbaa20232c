package com.cynenix.qz.net

import com.cynenix.qz.net.trasformer.APIException

/**
 * 服务器返回的错误（code 不为 10000），message 为服务器的提示
 */
class ServerException(code: Int, message: String?) : APIException(code, message ?: "")
