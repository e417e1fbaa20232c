package com.cynenix.qz.net

import com.cynenix.qz.common.mvp.BaseView
import com.cynenix.qz.utils.ApiThrowableUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 请求的观察者：needReload 为 true 时订阅即显示加载；完成时 loadComplete，出错时经 view 显示错误
 */
abstract class CustomObserver<T>(private val view: BaseView, private val needReload: Boolean = false) : Observer<T> {

    override fun onSubscribe(d: Disposable) {
        if (needReload) view.showLoading()
    }

    override fun onError(e: Throwable) = ApiThrowableUtil.throwable(view, e)

    override fun onComplete() = view.loadComplete()
}
