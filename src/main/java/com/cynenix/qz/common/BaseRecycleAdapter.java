package com.cynenix.qz.common;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类，与 BaseViewHolder 配对：每行交给 holder.bindViewData。
 */
public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {

    protected Context mContext;
    protected List<T> mList = new ArrayList<>();

    public BaseRecycleAdapter(Context context) {
        mContext = context;
    }

    public List<T> getList() {
        return mList;
    }

    /** 替换全部数据并刷新 */
    public void refresh(List<? extends T> list) {
        mList = list == null ? new ArrayList<>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, int position) {
        holder.bindViewData(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
