/*
 * Binds each FansBean to a list row. The head portrait is either loaded through Glide with rounded
 * options or reset to the default image, and the nickname and creation time are set as plain text.
 */
package com.cynenix.qz.ui.adapter

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.cynenix.qz.R
import com.cynenix.qz.bean.FansBean
import com.cynenix.qz.common.refresh.BaseAdapter
import com.cynenix.qz.utils.GlideUtil

class FansListAdapter(layoutResId: Int) : BaseAdapter<FansBean>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: FansBean) {
        // Glide runs only when a head image URL exists; a null URL shows the default head image.
        if (item.wxHeadImgUrl != null) {
            Glide.with(mContext).load(item.wxHeadImgUrl)
                    .apply(GlideUtil.getRoundFileConverOptions(mContext))
                    .into(helper.getView<View>(R.id.iv_head_portrait) as ImageView)
        } else {
            // Clearing first cancels any Glide load still pending on this recycled view, so an
            // image from an earlier row cannot land on top of the default image.
            Glide.with(mContext).clear(helper.getView<View>(R.id.iv_head_portrait))
            helper.setImageResource(R.id.iv_head_portrait, R.mipmap.ic_default_avatar)
        }
        helper.setText(R.id.tv_name, item.wxNickname)
        helper.setText(R.id.tv_create_time, item.createTime)
    }
}
