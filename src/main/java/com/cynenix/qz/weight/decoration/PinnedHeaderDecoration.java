/*
 * Draws a copy of the current group's header row over the top of a RecyclerView and pushes it up
 * as the next header scrolls in. A row is a header only if a creator is registered for its view
 * type and that creator returns true for its position. onDrawOver finds the header at or above the
 * first visible row. headerView binds one cached ViewHolder to that row, and the drawing is
 * shifted by the gap to the next visible header.
 */
package com.cynenix.qz.weight.decoration;

import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 吸顶分组头：列表顶部画出当前分组的头(已注册类型且 creator 返回 true 的行)，下一个分组头到来时把它顶上去。
 */
public class PinnedHeaderDecoration extends RecyclerView.ItemDecoration {

    public interface PinnedHeaderCreator {
        boolean create(RecyclerView parent, int adapterPosition);
    }

    private final SparseArray<PinnedHeaderCreator> mCreators = new SparseArray<>();
    private RecyclerView.ViewHolder mHolder;
    private int mHolderPosition = RecyclerView.NO_POSITION;
    /**
     * Item count at the last bind; a change forces a rebind even at the same position, since that
     * row's data may differ.
     */
    private int mHolderCount;

    public void registerTypePinnedHeader(int itemType, PinnedHeaderCreator creator) {
        mCreators.put(itemType, creator);
    }

    private boolean isPinned(RecyclerView parent, RecyclerView.Adapter adapter, int position) {
        PinnedHeaderCreator creator = mCreators.get(adapter.getItemViewType(position));
        return creator != null && creator.create(parent, position);
    }

    @SuppressWarnings("unchecked")
    private View headerView(RecyclerView parent, RecyclerView.Adapter adapter, int position) {
        int type = adapter.getItemViewType(position);
        if (mHolder == null || mHolder.getItemViewType() != type) {
            // This holder comes from the adapter directly and is never attached, so it must be
            // measured and laid out by hand below.
            mHolder = adapter.createViewHolder(parent, type);
            mHolderPosition = RecyclerView.NO_POSITION;
        }
        if (mHolderPosition != position || mHolderCount != adapter.getItemCount()) {
            adapter.bindViewHolder(mHolder, position);
            mHolderPosition = position;
            mHolderCount = adapter.getItemCount();
            View view = mHolder.itemView;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            int heightSpec = lp != null && lp.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        return mHolder.itemView;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) return;
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        int position = first;
        while (position >= 0 && !isPinned(parent, adapter, position)) position--;
        // When the first child has no adapter position (-1), or no row at or above it is a header,
        // nothing is drawn.
        if (position < 0) return;
        View header = headerView(parent, adapter, position);
        int offset = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int p = parent.getChildAdapterPosition(child);
            if (p > position && isPinned(parent, adapter, p)) {
                // With a header 40 px tall and no top padding, a next header at top 25 gives
                // offset -15, so the pinned copy slides 15 px up; at top 60 it gives 20, clamped
                // to 0.
                offset = Math.min(0, child.getTop() - header.getHeight() - parent.getPaddingTop());
                break;
            }
        }
        c.save();
        c.translate(parent.getPaddingLeft(), parent.getPaddingTop() + offset);
        header.draw(c);
        c.restore();
    }
}
