/*
 * Adapter for OrderDetails rows. Its convert binds nothing, so each row shows its inflated
 * layout's contents unchanged.
 */
package com.cynenix.qz.ui.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.cynenix.qz.bean.OrderDetails;
import com.cynenix.qz.common.refresh.BaseAdapter;

public class OrderDetailAdapter extends BaseAdapter<OrderDetails> {
    public OrderDetailAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, OrderDetails item) {
    }
}
