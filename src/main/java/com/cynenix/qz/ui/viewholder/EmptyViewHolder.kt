/*
 * Placeholder row for a list with nothing to show: it inflates item_empty and ignores the bound
 * RecyclerItem apart from triggering the bind.
 */
package com.cynenix.qz.ui.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.cynenix.qz.R
import com.cynenix.qz.common.BaseViewHolder
import com.cynenix.qz.weight.decoration.RecyclerItem

class EmptyViewHolder(context: Context, parent: ViewGroup) :
    BaseViewHolder<RecyclerItem>(
        LayoutInflater.from(context)
            .inflate(R.layout.item_empty, parent, false)
    ) {
    override fun bindViewData(data: RecyclerItem) {
        // The fixed message is written on every bind, replacing whatever text the layout held.
        containerView.findViewById<TextView>(R.id.tv_meg).text = "没数据啊"
    }
}
