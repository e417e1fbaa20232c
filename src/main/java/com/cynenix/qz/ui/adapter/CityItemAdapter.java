/*
 * Lists City beans with a single row type. Every view type builds a CityItemViewHolder with the
 * adapter's context, and this class adds no binding code of its own.
 */
package com.cynenix.qz.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.cynenix.qz.bean.City;
import com.cynenix.qz.common.BaseRecycleAdapter;
import com.cynenix.qz.common.BaseViewHolder;
import com.cynenix.qz.ui.viewholder.CityItemViewHolder;

public class CityItemAdapter extends BaseRecycleAdapter<City> {

    public CityItemAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseViewHolder<City> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CityItemViewHolder(mContext,parent);
    }
}
