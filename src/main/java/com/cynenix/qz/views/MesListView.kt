/*
 * View contract with the same MesBean list callback shape as MesDetailView.
 */
package com.cynenix.qz.views

import com.cynenix.qz.bean.MesBean
import com.cynenix.qz.common.mvp.BaseView

interface MesListView:BaseView{
    fun resultMesList(list:List<MesBean>)
}
