/*
 * Fills one row per movie show with its times, show type, hall name, price, optional rebate and
 * struck-through market price. The ticket button's label and enabled state come from the show's
 * status, and the button is registered as a child view so its clicks reach the host's item-child
 * listener.
 */
package com.cynenix.qz.ui.activity

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.cynenix.qz.R
import com.cynenix.qz.bean.MovieShowsBean
import com.cynenix.qz.common.refresh.BaseAdapter

class CinemaTicketAdapter : BaseAdapter<MovieShowsBean>(R.layout.item_cinema_ticket) {

    override fun convert(helper: BaseViewHolder, item: MovieShowsBean?) {
        item?.let {
            helper.setText(R.id.ticketBeginTimeTxt, it.startAt)
            helper.setText(R.id.ticketEndTimeTxt, "${it.endAt}散场")
            helper.setText(R.id.filmTypeTxt, it.showType)
            helper.setText(R.id.filmHallTxt, it.name)
            helper.setText(R.id.priceTxt, "${it.price} 元")
            // Without a commission the rebate text is cleared.
            it.commission?.let {
                helper.setText(R.id.rebatePriceTxt, "预计平均返：${it}元")
            } ?: helper.setText(R.id.rebatePriceTxt, "")
            helper.setText(
                R.id.marketPriceTxt,
                SpanUtils().append("市场价${it.marketPrice}").setStrikethrough().create()
            )
            // Status picks the button label: 0, 1 and 2 each have their own text, and any other
            // value, e.g. 5, reuses the label of 1.
            val txt = when (it.status) {
                0 ->
                    "购票"
                1 ->
                    "停售"
                2 ->
                    "预售"
                else ->
                    "停售"
            }
            helper.setText(R.id.ticketBtn, txt)
            // Only statuses 0 and 2 leave the button usable.
            helper.setEnabled(R.id.ticketBtn, it.status == 2 || it.status == 0)
            helper.addOnClickListener(R.id.ticketBtn)
        }

    }


}
