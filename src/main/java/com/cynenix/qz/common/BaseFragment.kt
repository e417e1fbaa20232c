/*
 * Base fragment that inflates its layout once and reuses that view across onCreateView calls. It
 * calls initView on each creation and initKotlinView after the first layout pass. It runs
 * firstInit on visibility changes until the fragment is first hidden. By default each instance is
 * registered on the default EventBus from onCreate to onDestroy.
 */
package com.cynenix.qz.common

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import com.cynenix.qz.event.BaseBusEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseFragment : Fragment() {

    private var rootView: View? = null
    lateinit var mContext: Context
        protected set

    private var firstShow: Boolean = true
    /**
     * Set in onViewCreated, so firstInit() never runs before the view exists.
     */
    private var firstInit: Boolean = false

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = context!!
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 解决fragment 重新添加后没有内容显示的问题，
        if (this.rootView != null) {
            // A reused view may still sit in an earlier container, and a view can have only one
            // parent.
            val parent = this.rootView!!.parent
            if (parent != null && parent != container) {
                (parent as ViewGroup).removeView(this.rootView)
            }
        } else {
            this.rootView = inflater.inflate(getLayoutId(), null)
        }
        this.rootView!!.viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The listener removes itself on its first callback, so initKotlinView
                        // runs once per onCreateView call, after layout.
                        rootView!!.viewTreeObserver
                                .removeGlobalOnLayoutListener(this)
                        initKotlinView()
                    }
                })

        initView(this.rootView!!)
        return this.rootView
    }

    open fun initView(rootView: View) {}

    open fun initKotlinView() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        firstInit = true
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Example: calls with hidden=false, false, true, false run firstInit() three times,
        // because firstShow only turns false after a call with hidden=true, so the fourth call
        // skips it.
        if (firstInit && firstShow) {
            firstInit()
        }

        if (hidden) {
            firstShow = false
        }
    }

    /**
     * 页面初始化
     */
    open fun firstInit() {}

    override fun onDestroy() {
        super.onDestroy()
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onBusEvent(event: BaseBusEvent) {}

    open fun useEventBus() = true
}
