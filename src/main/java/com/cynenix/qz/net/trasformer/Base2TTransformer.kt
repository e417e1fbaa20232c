/*
 * Unwraps each BaseDataBean response into its data, after applying AsycnTransformer, so this
 * unwrapping runs on the main thread. A response fails as APIException only when its flag is not
 * "Success" and its code is also not 1. Otherwise its data, if present, is emitted and the inner
 * stream completes.
 */
package com.cynenix.qz.net.trasformer

import com.cynenix.qz.net.BaseDataBean
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

/**
 * 功能： 获取Data中数据
 */
class Base2TTransformer<T> : ObservableTransformer<BaseDataBean<T>, T> {

    override fun apply(upstream: Observable<BaseDataBean<T>>): ObservableSource<T> {
        return upstream
                .compose(AsycnTransformer())
                .flatMap {
                    Observable.create<T> { e ->
                        if ((it.flag != "Success")) {
                            if (it.code != 1) {
                                APIException(it.code, it.msg).run {
                                    Logger.d(this)
                                    e.onError(this)
                                    return@create
                                }
                            }
                        }
                        // When data is null the inner stream completes with no item, so the
                        // subscriber gets nothing for that response.
                        if (it.data != null) {
                            e.onNext(it.data)
                        }
                        e.onComplete()
                    }

                }
    }
}
