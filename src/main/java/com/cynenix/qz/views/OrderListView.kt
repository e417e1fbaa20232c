/*
 * View contract that tells an empty order load apart from a successful one carrying OrderDetails.
 */
package com.cynenix.qz.views

import com.cynenix.qz.bean.OrderDetails
import com.cynenix.qz.common.mvp.BaseView

interface OrderListView:BaseView{
    fun onLoadEmpty()
    fun onLoadSuccessful(list:List<OrderDetails>)
}
