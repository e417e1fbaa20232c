/*
 * Binds a CinemaBean to a cinema row. The name, address, price and distance are copied as given,
 * and recent showtimes get a fixed "近期场次" prefix.
 */
package com.cynenix.qz.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.cynenix.qz.R;
import com.cynenix.qz.bean.CinemaBean;
import com.cynenix.qz.common.refresh.BaseAdapter;

public class MovieCinemaAdapter extends BaseAdapter<CinemaBean> {
    public MovieCinemaAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CinemaBean item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_address,item.getAddress());
        helper.setText(R.id.tv_show_time,"近期场次  " + item.getRecentStage());
        helper.setText(R.id.tv_price,item.getPrice());
        helper.setText(R.id.tv_distance,item.getDistance());
        // tv_qi is made visible on every bind, so the marker shows in all rows whatever the item
        // holds.
        View qiView = helper.getView(R.id.tv_qi);
        qiView.setVisibility(View.VISIBLE);
    }
}
