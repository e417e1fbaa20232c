package com.cynenix.qz.common

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import com.cynenix.qz.common.mvp.BasePresent
import com.cynenix.qz.common.mvp.BaseView
import com.cynenix.qz.ex.showToast
import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.RxLifecycle
import io.reactivex.subjects.BehaviorSubject

/**
 * 带 presenter 的 Fragment 基类：onCreate 里创建 presenter 并挂接本页面。
 */
abstract class BasePresentFragment<P : BasePresent<*>> : BaseFragment(), BaseView {

    lateinit var mPresent: P
    private val lifeEvents = BehaviorSubject.create<Lifecycle.Event>()

    abstract fun initPresent(): P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresent = initPresent()
        @Suppress("UNCHECKED_CAST")
        (mPresent as BasePresent<BaseView>).attachView(this)
    }

    override fun showLoading() {}

    override fun loadComplete() {}

    override fun showToastMes(mes: String?) = showToast(mes)

    override fun showErrorView(code: Int, mes: String?) {}

    override fun <T> onBindLifeCircle(): LifecycleTransformer<T> =
        RxLifecycle.bindUntilEvent(lifeEvents, Lifecycle.Event.ON_DESTROY)

    override fun onDestroy() {
        lifeEvents.onNext(Lifecycle.Event.ON_DESTROY)
        super.onDestroy()
    }
}
