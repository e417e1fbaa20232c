/*
 * View contract whose one callback delivers a list of MesBean items.
 */
package com.cynenix.qz.views

import com.cynenix.qz.bean.MesBean
import com.cynenix.qz.common.mvp.BaseView

interface MesDetailView:BaseView{
    fun resultMesList(list:List<MesBean>)
}
