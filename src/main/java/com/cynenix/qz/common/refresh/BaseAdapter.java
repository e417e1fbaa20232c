/*
 * Adapter base over BaseQuickAdapter with two list updates: refresh replaces every item and
 * redraws the whole list, while addMore appends and notifies only the inserted range.
 */
package com.cynenix.qz.common.refresh;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public BaseAdapter(int layoutResId) {
        super(layoutResId);
    }

    /** 设置数据
     *
     * @param datas
     */
    public void refresh(List<T> datas) {
        mData.clear();
        // A null list becomes empty, so refresh(null) just clears the adapter.
        datas = datas == null? new ArrayList<>():datas;
        mData.addAll(datas);
        notifyDataSetChanged();
    }

    /**  添加数据
     *
     * @param datas
     */
    public void addMore(List<T> datas) {
        if(datas == null) return;
        // Read before adding, so it marks where the new rows start.
        int position = getItemCount();
        mData.addAll(datas);
        notifyItemRangeInserted(position, datas.size());
    }


}
