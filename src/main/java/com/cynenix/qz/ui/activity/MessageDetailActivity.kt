/*
 * Shows one conversation and lets the user send replies into it. The conversation id and the other
 * party's name arrive as intent extras. Opening the screen posts a ReadMesEvent and asks the
 * presenter for the detail list, which comes back through resultMesList into the adapter. Sending
 * passes the id and typed text to the presenter, clears the input and hides the keyboard. When the
 * presenter reports loadComplete, the conversation is loaded again so the shown messages stay
 * current.
 */
package com.cynenix.qz.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynenix.qz.R
import com.cynenix.qz.bean.MesBean
import com.cynenix.qz.common.ToolbarActivity
import com.cynenix.qz.event.ReadMesEvent
import com.cynenix.qz.presenters.MessagePresenter
import com.cynenix.qz.ui.adapter.MessageDetailAdapter
import com.cynenix.qz.views.MesListView
import kotlinx.android.synthetic.main.activity_message_detail.*
import org.greenrobot.eventbus.EventBus

class MessageDetailActivity : ToolbarActivity<MessagePresenter>(), MesListView {
    private lateinit var mAdapter: MessageDetailAdapter
    private lateinit var id: String

    companion object {
        /**
         * Intent extra keys that are shared by launch and onCreate, so both sides must use these
         * same constants.
         */
        private const val EXTRA_ID = "EXTRA_ID"
        private const val FORM_NAME = "FORM_NAME"
        fun launch(context: Context, id: String, name: String) {
            Intent(context, MessageDetailActivity::class.java).apply {
                putExtra(EXTRA_ID, id)
                putExtra(FORM_NAME, name)
            }.also {
                context.startActivity(it)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_message_detail
    }

    override fun initPresent(): MessagePresenter {
        return MessagePresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title is set only for a non-empty name; otherwise the toolbar keeps its default
        // title.
        if (!TextUtils.isEmpty(intent.getStringExtra(FORM_NAME))) {
            setTitle("与${intent.getStringExtra(FORM_NAME)}的对话")
        }
        rlv_list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mAdapter = MessageDetailAdapter(this)
        rlv_list.adapter = mAdapter
        mPresent.attachView(this)
        // id is assigned before the send listener is attached and before loadDetail, because both
        // read this lateinit field.
        id = intent.getStringExtra(EXTRA_ID)

        tv_send.setOnClickListener {
            mPresent.send(id, edit_query.text.toString())
            edit_query.setText("")
            closeKeyboard()
        }
        // Posted each time the screen is created, so other subscribers can react to the
        // conversation being opened.
        EventBus.getDefault().post(ReadMesEvent())
        mPresent.loadDetail(id)
    }

    private fun closeKeyboard() {
        // peekDecorView returns null until the window's decor exists; let then skips hiding the
        // keyboard.
        window.peekDecorView()?.let {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    override fun loadComplete() {
        // Each completed load or send is followed by a fresh fetch of the same conversation.
        mPresent.loadDetail(id)
    }

    override fun resultMesList(list: List<MesBean>) {
        mAdapter.refresh(list)
    }


}
