package com.cynenix.qz.bean

import com.cynenix.qz.ui.ItemLayoutEnum
import com.cynenix.qz.weight.decoration.RecyclerItem

/**
 * 城市列表顶部的字母空占位行
 */
class LetterEmptyBean : RecyclerItem {
    override fun getItemType() = ItemLayoutEnum.LETTER_EMPTY
}
