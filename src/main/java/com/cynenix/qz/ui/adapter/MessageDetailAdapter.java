/*
 * Every view type yields a MesItemViewHolder built with the adapter's context, so all MesBean rows
 * go through one holder type.
 */
package com.cynenix.qz.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.cynenix.qz.bean.MesBean;
import com.cynenix.qz.common.BaseRecycleAdapter;
import com.cynenix.qz.common.BaseViewHolder;
import com.cynenix.qz.ui.viewholder.MesItemViewHolder;

/**
 * @title：聊天详情
 */
public class MessageDetailAdapter  extends BaseRecycleAdapter<MesBean> {
    public MessageDetailAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseViewHolder<MesBean> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType plays no part here; each row is built the same way.
        return new MesItemViewHolder(mContext, parent);
    }
}
