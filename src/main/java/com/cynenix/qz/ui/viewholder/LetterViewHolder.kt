/*
 * Index row that shows the bound LetterBean's letter in tv_text, rewritten on each bind because
 * holders are reused for other letters.
 */
package com.cynenix.qz.ui.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.cynenix.qz.R
import com.cynenix.qz.bean.LetterBean
import com.cynenix.qz.common.BaseViewHolder

class LetterViewHolder(context: Context, parent: ViewGroup) :
    BaseViewHolder<LetterBean>(LayoutInflater.from(context).inflate(R.layout.item_letter, parent, false)) {
    override fun bindViewData(data: LetterBean) {
        containerView.findViewById<TextView>(R.id.tv_text).text = data.letter
    }

}
