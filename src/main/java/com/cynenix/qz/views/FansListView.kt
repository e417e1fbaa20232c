/*
 * View contract with one callback that delivers a list of FansBean entries.
 */
package com.cynenix.qz.views

import com.cynenix.qz.bean.FansBean
import com.cynenix.qz.common.mvp.BaseView

interface FansListView:BaseView{
    fun resultFans(list:List<FansBean>)
}
