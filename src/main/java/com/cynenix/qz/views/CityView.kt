/*
 * View contract whose single callback delivers city entries as RecyclerItem objects.
 */
package com.cynenix.qz.views

import com.cynenix.qz.common.mvp.BaseView
import com.cynenix.qz.weight.decoration.RecyclerItem

interface CityView:BaseView{
    fun resultCitys(list:List<RecyclerItem>)
}
