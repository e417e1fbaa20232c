/*
 * Subscribes and disposes on the io scheduler and delivers results on the Android main thread,
 * failing with a timeout error when the stream waits more than 30 seconds for an item.
 */
package com.cynenix.qz.net.trasformer

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class AsycnTransformer<T> : ObservableTransformer<T, T> {
    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream
                .unsubscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io()) // 指定请求发生在 io 线程
                .timeout(30,TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()) // 回调发生在主线程

    }
}
