/*
 * Drives the city list, where each RecyclerItem's own ItemLayoutEnum picks the holder for its row.
 * getItemViewType turns that enum into its ordinal, and onCreateViewHolder turns the number back
 * into the constant to build the matching holder, so both rely on the same declaration order.
 */
package com.cynenix.qz.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.cynenix.qz.common.BaseRecycleAdapter;
import com.cynenix.qz.common.BaseViewHolder;
import com.cynenix.qz.ui.ItemLayoutEnum;
import com.cynenix.qz.ui.viewholder.CityHeadViewHolder;
import com.cynenix.qz.ui.viewholder.CityViewHolder;
import com.cynenix.qz.ui.viewholder.EmptyLetterViewHolder;
import com.cynenix.qz.ui.viewholder.EmptyViewHolder;
import com.cynenix.qz.ui.viewholder.LetterViewHolder;
import com.cynenix.qz.weight.decoration.RecyclerItem;

public class CityAdapter extends BaseRecycleAdapter<RecyclerItem> {

    public CityAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseViewHolder<RecyclerItem> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Indexing values() works because view types come from ordinal(). For example, a LETTER
        // row reports 2, and values()[2] is LETTER again.
        ItemLayoutEnum itemLayout = ItemLayoutEnum.values()[viewType];

        if (itemLayout == ItemLayoutEnum.CITY_HEAD) {
            // The raw-type double cast lets a holder typed for a narrower item be returned as
            // BaseViewHolder<RecyclerItem>. The cast is unchecked.
            return (BaseViewHolder<RecyclerItem>) (BaseViewHolder) new CityHeadViewHolder(mContext, parent);

        } else if (itemLayout == ItemLayoutEnum.LETTER) {
            return (BaseViewHolder<RecyclerItem>) (BaseViewHolder) new LetterViewHolder(mContext, parent);

        } else if (itemLayout == ItemLayoutEnum.CITY_ITEM) {
            return (BaseViewHolder<RecyclerItem>) (BaseViewHolder) new CityViewHolder(mContext, parent);

        } else if (itemLayout == ItemLayoutEnum.LETTER_EMPTY) {
            return (BaseViewHolder<RecyclerItem>) (BaseViewHolder) new EmptyLetterViewHolder(mContext, parent);

        } else {
            // With the four current constants each handled above, this is reached only for a
            // constant that has no branch of its own.
            return new EmptyViewHolder(mContext, parent);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // mList comes from BaseRecycleAdapter, and position must be a valid index into it.
        return mList.get(position).getItemType().ordinal();
    }

}
