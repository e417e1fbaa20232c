/*
 * Screen callbacks fed by ChooseSeatPresent with a token string, a show's seat list and a new
 * order number.
 */
package com.cynenix.qz.presenters

import com.cynenix.qz.bean.OrderNoBean
import com.cynenix.qz.bean.ShowSeatBean
import com.cynenix.qz.common.mvp.BaseView

interface ChooseSeatView : BaseView {

    fun generate(token: String)

    fun isUserFirstBuy()

    fun showSeatList(seatList: ShowSeatBean)

    fun createOrder(orderNo:OrderNoBean)
}
