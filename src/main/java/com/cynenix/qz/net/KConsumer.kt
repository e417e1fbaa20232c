/*
 * Adapts a Kotlin lambda to an RxJava Consumer of ApiException and ignores null values.
 */
package com.cynenix.qz.net

import io.reactivex.functions.Consumer

/**
 * 描述: 　消费者
 */
class KConsumer(private val body: (ApiException) -> Unit) : Consumer<ApiException> {

    override fun accept(t: ApiException?) {
        t?.let(body::invoke)
    }
}
