/*
 * Shows the logged-in user's messages as a paged list and opens a conversation when a row is
 * tapped. RecyclerViewController drives paging: both pull-to-refresh and load-more hand its Pager
 * to the presenter's loadData. Results come back through resultMesList and are passed to the
 * controller. loadComplete tells the controller to finish its refresh state. mAdapter must be
 * assigned before the controller is first read, because the controller's lazy initializer captures
 * it.
 */
package com.cynenix.qz.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cynenix.qz.R
import com.cynenix.qz.bean.MesBean
import com.cynenix.qz.common.ToolbarActivity
import com.cynenix.qz.common.refresh.Pager
import com.cynenix.qz.common.refresh.RecyclerViewController
import com.cynenix.qz.common.user.UserManager
import com.cynenix.qz.presenters.MessagePresenter
import com.cynenix.qz.ui.adapter.MessageAdapter
import com.cynenix.qz.views.MesListView
import kotlinx.android.synthetic.main.activity_message_list.*

class MessageActivity : ToolbarActivity<MessagePresenter>(), MesListView,
    RecyclerViewController.OnRefreshListener {

    companion object {
        fun launch(context: Context) {
            // Users who are not logged in are sent to the login screen instead, so this list never
            // opens without a session.
            if (UserManager.isLogin()) {
                context.startActivity(Intent(context, MessageActivity::class.java))
            } else {
                LoginActivity.launch(context)
            }
        }
    }

    // Built on first access from mAdapter and the layout's refresh view, with true as its flag, so
    // it must not be touched before onCreate assigns mAdapter.
    private val recyclerViewController by lazy { RecyclerViewController(mAdapter, superRefreshLayout, true) }
    private lateinit var mAdapter: MessageAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_message_list
    }

    override fun initPresent(): MessagePresenter {
        return MessagePresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("消息中心")
        // The adapter is created before the first use of recyclerViewController, which triggers
        // the lazy build that reads it.
        mAdapter = MessageAdapter(R.layout.item_mes)
        mPresent.attachView(this)
        recyclerViewController.setOnRefreshListener(this)
        // initData comes after the refresh listener is set, so the first page request reaches
        // onRefresh and then the presenter.
        recyclerViewController.initData()

        mAdapter.setOnItemClickListener { _, _, i ->
            val item = mAdapter.getItem(i)
            // Opens the conversation with the tapped message's objId and fromUserName, which the
            // detail screen uses as its id and title.
            MessageDetailActivity.launch(this@MessageActivity, item?.objId!!, item?.fromUserName!!)
        }
    }

    override fun loadComplete() {
        super.loadComplete()
        recyclerViewController.onRefreshComplete()
    }

    override fun onRefresh(pager: Pager) {
        // Refresh and load-more request data the same way; only the page number in the Pager
        // differs.
        mPresent.loadData(pager.pageNumber, pager.pageSize)
    }

    override fun onLoadMore(pager: Pager) {
        mPresent.loadData(pager.pageNumber, pager.pageSize)
    }

    override fun resultMesList(list: List<MesBean>) {
        recyclerViewController.refresh(list)
    }

}
