/*
 * Binds OrderDetails to a supplier order row. The constructor's type decides whether the status
 * text is a fixed label or the item's drawStatusDesc. The drawStatus field then drives the checked
 * state of the status view, the action button label and which price is shown.
 */
package com.cynenix.qz.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView

import com.allen.library.SuperTextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.cynenix.qz.R
import com.cynenix.qz.bean.OrderDetails
import com.cynenix.qz.common.refresh.BaseAdapter
import com.cynenix.qz.ui.fragment.order.SupplierOrderListFragment
import com.cynenix.qz.utils.GlideUtil

class SupplierOrderListAdapter(layoutResId: Int, val type: Int) : BaseAdapter<OrderDetails>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: OrderDetails) {
        Glide.with(mContext).load(item.pic)
                .apply(GlideUtil.getRoundFileConverOptions(mContext))
                .into(helper.getView<View>(R.id.img_cover) as ImageView)
        helper.setText(R.id.tv_movie_name, item.filmName)
        // Three fragment type constants force a fixed status label, and any other type falls back
        // to the item's own description.
        when (type) {
            SupplierOrderListFragment.DAI_QIANG_DAN -> helper.setText(R.id.tv_order_status, "待抢单")
            SupplierOrderListFragment.JING_BIAO_ZHONG -> helper.setText(R.id.tv_order_status, "竞标中")
            SupplierOrderListFragment.YI_QU_XIAO -> helper.setText(R.id.tv_order_status, "已取消")
            else -> helper.setText(R.id.tv_order_status, item.drawStatusDesc.toString())
        }
        helper.setText(R.id.tv_movie_showing_time_version, item.showTime + "\t" + item.versionTypes)
        helper.setText(R.id.tv_movie_show_address, item.cinemaName)
        helper.setText(R.id.tv_movie_seat_place, item.hallName + "\t" + item.seatsDesc)
        helper.setText(R.id.tv_price_number, "市场价：¥${item.marketUnitPrice} 数量：${item.seatsCount}")
        helper.getView<SuperTextView>(R.id.stv_accept_adjust).visibility = if (item.isAcceptAdjust) View.VISIBLE else View.GONE
        // Only drawStatus 0 checks the status view. Every other code unchecks it, so a recycled
        // row never keeps a stale checked state.
        helper.getView<CheckedTextView>(R.id.tv_order_status).isChecked = item.drawStatus == 0
        // Only codes -10000, 0, 10 and 5 yield a label. Any other code gives an empty string,
        // which hides the button below.
        val btnText = when (item.drawStatus) {
            -10000 -> "去报价"
            0 -> "修改报价"
            10 -> "去修改"
            5 -> "去出票"
            else -> ""
        }
        val button = helper.getView<SuperTextView>(R.id.stv_btn)
        button.setCenterString(btnText)
        button.visibility = if (TextUtils.isEmpty(btnText)) View.GONE else View.VISIBLE
        val tvPrice = helper.getView<TextView>(R.id.tv_preferential_price)
        // Codes -10000 and 0 show proposalPrice, and every other code, such as 5 or 10, shows
        // quotedPrice instead.
        if (item.drawStatus == -10000 || item.drawStatus == 0) {
            tvPrice.text = "建议报价：¥${item.proposalPrice}"
        } else {
            tvPrice.text = "我的报价：¥${item.quotedPrice}"
        }
        helper.setText(R.id.tv_leave_time, item.distanceToShow)
    }
}
