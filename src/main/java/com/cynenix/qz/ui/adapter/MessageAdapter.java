/*
 * Fills message list rows from MesBean. Glide loads the sender's head image from its URL, and the
 * sender name and message content go into their text views.
 */
package com.cynenix.qz.ui.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynenix.qz.R;
import com.cynenix.qz.bean.MesBean;
import com.cynenix.qz.common.refresh.BaseAdapter;

public class MessageAdapter extends BaseAdapter<MesBean> {
    public MessageAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MesBean item) {
        // A null URL shows the default head image, not the one a recycled view held.
        if (item.getFromUserWxHeadImgUrl() != null) {
            ImageView imageView = helper.getView(R.id.img_head);
            Glide.with(mContext).load(item.getFromUserWxHeadImgUrl()).into(imageView);
        } else {
            // Clearing first cancels any Glide load still pending on this recycled view, so a late
            // result cannot replace the default avatar set next.
            Glide.with(mContext).clear(helper.<ImageView>getView(R.id.img_head));
            helper.setImageResource(R.id.img_head, R.mipmap.ic_default_avatar);
        }
        helper.setText(R.id.tv_name, item.getFromUserName());
        helper.setText(R.id.tv_content, item.getContent());
    }
}
