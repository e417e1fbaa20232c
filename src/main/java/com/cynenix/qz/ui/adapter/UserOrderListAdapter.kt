/*
 * Binds OrderDetails to a user order row: cover image, film, status description, show time,
 * cinema, seats and a styled discount price. The item's status decides whether the coupon number
 * button shows and whether the status view is checked.
 */
package com.cynenix.qz.ui.adapter

import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView

import com.allen.library.SuperTextView
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.cynenix.qz.R
import com.cynenix.qz.bean.OrderDetails
import com.cynenix.qz.common.refresh.BaseAdapter
import com.cynenix.qz.enums.OrderStatus
import com.cynenix.qz.utils.GlideUtil

class UserOrderListAdapter(layoutResId: Int) : BaseAdapter<OrderDetails>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: OrderDetails) {
        Glide.with(mContext).load(item.pic)
                .apply(GlideUtil.getRoundFileConverOptions(mContext))
                .into(helper.getView<View>(R.id.img_cover) as ImageView)
        helper.setText(R.id.tv_movie_name, item.filmName)
        helper.setText(R.id.tv_order_status, item.statusDesc.toString())
        helper.setText(R.id.tv_movie_showing_time_version, item.showTime + "\t" + item.versionTypes)
        helper.setText(R.id.tv_movie_show_address, item.cinemaName)
        helper.setText(R.id.tv_movie_seat_place, item.hallName + "\t" + item.seatsDesc)
        // Only the price part takes the bold 14dp styling, and the label before it keeps the
        // view's default style.
        helper.getView<TextView>(R.id.tv_preferential_price).text = SpanUtils()
                .append("优惠价：")
                .append("￥${item.unitPrice}")
                .setBold().setFontSize(14, true)
                .create()
        // The coupon number button shows only for DRAWED or TRAN_SUCCESS and is hidden for every
        // other status.
        helper.getView<SuperTextView>(R.id.stv_look_coupon_no).visibility = if (item.status == OrderStatus.DRAWED || item.status == OrderStatus.TRAN_SUCCESS) View.VISIBLE else View.GONE
        // Only TOBE_DARW checks the status view. Other statuses clear it, so recycled rows reset.
        helper.getView<CheckedTextView>(R.id.tv_order_status).isChecked = item.status == OrderStatus.TOBE_DARW

    }
}
