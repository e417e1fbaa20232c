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
        // A null URL skips the load, so the head image keeps whatever the recycled view already
        // held.
        if (item.getFromUserWxHeadImgUrl() != null) {
            ImageView imageView = helper.getView(R.id.img_head);
            Glide.with(mContext).load(item.getFromUserWxHeadImgUrl()).into(imageView);
        }
        helper.setText(R.id.tv_name, item.getFromUserName());
        helper.setText(R.id.tv_content, item.getContent());
    }
}
