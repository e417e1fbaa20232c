/*
 * Binds banner rows through the refresh BaseAdapter. convert never reads its string item and
 * always sets the same banner1 drawable on item_id, so every row shows that one image.
 */
package com.cynenix.qz.ui.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.cynenix.qz.R;
import com.cynenix.qz.common.refresh.BaseAdapter;

public class BannerAdapter extends BaseAdapter<String> {
    public BannerAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
       helper.setImageResource(R.id.item_id, R.drawable.banner1);
    }
}
