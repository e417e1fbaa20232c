/*
 * Shows coupon code images in a list whose delete buttons appear only while setCanEdit has turned
 * editing on. setCanEdit rebinds every row, so the change takes effect at once.
 */
package com.cynenix.qz.ui.adapter

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.cynenix.qz.R
import com.cynenix.qz.bean.CouponInfo
import com.cynenix.qz.common.refresh.BaseAdapter

class SupplierOrderDetailTickedUploadAdapter(layoutResId: Int) : BaseAdapter<CouponInfo>(layoutResId) {

    private var canEdit = false

    override fun convert(helper: BaseViewHolder, item: CouponInfo) {
        val url = item.couponCodeImageUrl
        val layoutPosition = helper.layoutPosition

        helper.getView<View>(R.id.dctv_add_ticket).visibility = View.GONE
        // The last row never gets a delete button, even in edit mode. For example, with three
        // items, rows 0 and 1 show the button and row 2 does not.
        helper.getView<View>(R.id.img_delete).visibility = if (canEdit && layoutPosition != itemCount - 1) View.VISIBLE else View.GONE
        val imgTicket = helper.getView<ImageView>(R.id.img_ticket)
        imgTicket.visibility = View.VISIBLE
        Glide.with(mContext).load(url).into(imgTicket)
        helper.getView<View>(R.id.img_delete).setOnClickListener {
            data.removeAt(layoutPosition)
            notifyDataSetChanged()
        }

    }

    fun setCanEdit(isCanEdit: Boolean) {
        canEdit = isCanEdit
        notifyDataSetChanged()
    }
}
