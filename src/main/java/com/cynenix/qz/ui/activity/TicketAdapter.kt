/*
 * Binds each selected seat as a wrap-width chip showing its name and the shared price; a tap drops
 * the seat from data and redraws, then passes the seat to onRemove.
 */
package com.cynenix.qz.ui.activity

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseViewHolder
import com.cynenix.qz.R
import com.cynenix.qz.bean.SeatBean
import com.cynenix.qz.common.refresh.BaseAdapter

/**
 * 已选座位条：每项显示座位和单价，点一下把该座位移出并交给 onRemove 取消选中。
 */
class TicketAdapter(private val price: String, private val onRemove: (SeatBean) -> Unit) : BaseAdapter<SeatBean>(R.layout.item_city) {

    override fun convert(helper: BaseViewHolder, item: SeatBean) {
        helper.itemView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        helper.setText(R.id.tv_city, "${item.name}\n¥$price ×")
        helper.getView<View>(R.id.tv_city).setOnClickListener {
            data.remove(item)
            notifyDataSetChanged()
            onRemove(item)
        }
    }
}
