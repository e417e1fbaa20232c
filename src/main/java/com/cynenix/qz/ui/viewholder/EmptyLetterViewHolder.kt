/*
 * Inflates the item_letter_empty row; LetterEmptyBean supplies nothing for this row to show, so
 * binding leaves the inflated layout unchanged.
 */
package com.cynenix.qz.ui.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cynenix.qz.R
import com.cynenix.qz.bean.LetterEmptyBean
import com.cynenix.qz.common.BaseViewHolder

class EmptyLetterViewHolder(context: Context, parent: ViewGroup) :
    BaseViewHolder<LetterEmptyBean>(LayoutInflater.from(context).inflate(R.layout.item_letter_empty, parent, false)) {
    override fun bindViewData(data: LetterEmptyBean) {

    }
}
