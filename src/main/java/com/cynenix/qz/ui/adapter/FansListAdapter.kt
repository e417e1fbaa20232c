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
        // Glide runs only when a head image URL exists; with a null URL the image view is left as
        // it was.
        if (item.wxHeadImgUrl != null) {
            Glide.with(mContext).load(item.wxHeadImgUrl)
                    .apply(GlideUtil.getRoundFileConverOptions(mContext))
                    .into(helper.getView<View>(R.id.iv_head_portrait) as ImageView)
        }
        // Nickname and creation time are set as-is.
        helper.setText(R.id.tv_name, item.wxNickname)
        helper.setText(R.id.tv_create_time, item.createTime)
    }
}
