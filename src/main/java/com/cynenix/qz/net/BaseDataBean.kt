package com.cynenix.qz.net

/**
 * 另一种应答信封：flag 为 "Success" 或 code 为 1 表示成功
 */
class BaseDataBean<T>(val flag: String? = null, val code: Int = 0, val msg: String = "", val data: T? = null)
