package com.cynenix.qz.bean

import com.cynenix.qz.ui.ItemLayoutEnum
import com.cynenix.qz.weight.decoration.RecyclerItem

/**
 * 城市列表中的字母行
 */
class LetterBean : RecyclerItem {
    var letter: String = ""

    override fun getItemType() = ItemLayoutEnum.LETTER
}
