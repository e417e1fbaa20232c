/*
 * Binds CinemaBean rows in a cinema tab. The name, address and distance are set as given, and the
 * price is built as a spanned string followed by a "起" suffix.
 */
package com.cynenix.qz.ui.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynenix.qz.R;
import com.cynenix.qz.bean.CinemaBean;
import com.cynenix.qz.common.refresh.BaseAdapter;

public class TabCinemaAdapter extends BaseAdapter<CinemaBean> {
    public TabCinemaAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CinemaBean item) {
        TextView name = helper.getView(R.id.tv_name);
        TextView price = helper.getView(R.id.tv_price);
        TextView address = helper.getView(R.id.tv_address);
        TextView distance = helper.getView(R.id.tv_distance);

        name.setText(item.getName());
        // With a null price the price text is cleared.
        if (item.getPrice() != null) {
            // SpanUtils colours only the last appended segment. For a price of "35" the row reads
            // "35起", with just "起" in #666666 and the number in the view's own colour.
            SpannableStringBuilder span = new SpanUtils()
                    .append(item.getPrice())
                    .append("起")
                    .setForegroundColor(Color.parseColor("#666666"))
                    .create();
            price.setText(span);
        } else {
            price.setText("");
        }
        address.setText(item.getAddress());
        distance.setText(item.getDistance());
    }
}
