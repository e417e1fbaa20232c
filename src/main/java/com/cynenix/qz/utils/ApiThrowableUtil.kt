/*
 * Wraps any other Throwable in an ApiException, then ends loading before showing its message as a
 * toast and an error view.
 */
package com.cynenix.qz.utils

import com.cynenix.qz.common.mvp.BaseView
import com.cynenix.qz.net.ApiException

/**
 * 请求出错时结束加载，并提示错误、显示错误视图
 */
object ApiThrowableUtil {
    @JvmStatic
    fun throwable(view: BaseView, e: Throwable) {
        val ex = e as? ApiException ?: ApiException(e)
        view.loadComplete()
        view.showToastMes(ex.msg)
        view.showErrorView(ex.code, ex.msg)
    }
}
