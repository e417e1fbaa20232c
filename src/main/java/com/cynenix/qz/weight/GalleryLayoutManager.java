/*
 * Lays equal-width items in one row around a single scroll offset, where item i is centred exactly
 * when mOffset equals i times mItemWidth. Each layout and scroll rebuilds the visible row through
 * fill, which also passes every item's distance from the centre to the transformer. attach
 * installs the manager, a LinearSnapHelper and an idle listener, after which the item nearest the
 * centre is reported whenever it changes.
 */
package com.cynenix.qz.weight;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * 横向画廊布局：选中项居中，松手吸附到最近一项并回调选中，ItemTransformer 按离中心的距离(以项宽计)变换每项。
 * 只支持横向(orientation 0)，各项等宽。
 */
public class GalleryLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public interface ItemTransformer {
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }

    private RecyclerView mRecyclerView;
    private ItemTransformer mItemTransformer;
    private OnItemSelectedListener mOnItemSelectedListener;
    private int mInitialPosition;
    private int mSelectedPosition = -1;
    /**
     * Measured once from item 0 and never refreshed, so every position is placed with this width.
     */
    private int mItemWidth;
    private int mOffset;

    public GalleryLayoutManager(int orientation) {
    }

    public void attach(RecyclerView recyclerView, int selectedPosition) {
        mRecyclerView = recyclerView;
        mInitialPosition = selectedPosition;
        recyclerView.setLayoutManager(this);
        // The snap helper settles drags and flings on the child nearest the centre; its fling
        // targeting relies on computeScrollVectorForPosition.
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) notifySelected();
            }
        });
    }

    public void setItemTransformer(ItemTransformer itemTransformer) {
        mItemTransformer = itemTransformer;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    private void notifySelected() {
        if (mItemWidth == 0 || getItemCount() == 0) return;
        // Rounds to the nearest item: width 200 and offset 330 give 1.65, so position 2.
        int position = Math.round((float) mOffset / mItemWidth);
        // The first layout already stores the initial position here, so it is only reported after
        // the selection moves.
        if (position == mSelectedPosition) return;
        mSelectedPosition = position;
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(mRecyclerView, findViewByPosition(position), position);
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        if (mItemWidth == 0) {
            View first = recycler.getViewForPosition(0);
            measureChildWithMargins(first, 0, 0);
            mItemWidth = Math.max(1, getDecoratedMeasuredWidth(first));
            recycler.recycleView(first);
        }
        // 首次有数据时定位到 attach 给的位置(超出范围则第一项)
        if (mSelectedPosition < 0) {
            mSelectedPosition = mInitialPosition < getItemCount() ? Math.max(0, mInitialPosition) : 0;
            mOffset = mSelectedPosition * mItemWidth;
        }
        // Re-clamps after the data shrinks: 10 items of width 200 at offset 1800 cut to 5 items
        // give offset 800 and position 4.
        mSelectedPosition = Math.min(mSelectedPosition, getItemCount() - 1);
        mOffset = Math.min(mOffset, (getItemCount() - 1) * mItemWidth);
        fill(recycler);
    }

    private void fill(RecyclerView.Recycler recycler) {
        // Scrapping everything first lets still-visible views be re-added cheaply; anything still
        // in scrap after the loop is off screen.
        detachAndScrapAttachedViews(recycler);
        int center = getWidth() / 2;
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Starts one item before the left edge: with width 1000, item width 200 and offset 400,
        // (400 - 500) / 200 - 1 = -1 clamps to 0, and item 2 then spans 400 to 600.
        for (int i = Math.max(0, (mOffset - center) / mItemWidth - 1); i < getItemCount(); i++) {
            int left = center - mItemWidth / 2 + i * mItemWidth - mOffset;
            if (left >= getWidth()) break;
            if (left + mItemWidth <= 0) continue;
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int top = getPaddingTop() + (height - getDecoratedMeasuredHeight(view)) / 2;
            layoutDecoratedWithMargins(view, left, top, left + mItemWidth, top + getDecoratedMeasuredHeight(view));
            if (mItemTransformer != null) {
                // Fraction is the item centre's distance from the middle in item widths: 0
                // centred, -1 one item to the left.
                mItemTransformer.transformItem(this, view, (left + mItemWidth / 2f - center) / mItemWidth);
            }
        }
        // Iterates a copy because recycleView removes entries from the scrap list.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dx == 0) return 0;
        // Keeps the offset between the first and last item being centred: 5 items of width 200 at
        // offset 700 consume only 100 of a dx of 300.
        int consumed = Math.max(-mOffset, Math.min(dx, (getItemCount() - 1) * mItemWidth - mOffset));
        mOffset += consumed;
        fill(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        mOffset = position * mItemWidth;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDxToMakeVisible(View view, int snapPreference) {
                // Returns the target centre's distance to the middle; LinearSmoothScroller scrolls
                // by its negation, which centres the target.
                return getWidth() / 2 - (getDecoratedLeft(view) + getDecoratedRight(view)) / 2;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return new PointF(Math.signum(targetPosition * mItemWidth - mOffset), 0);
    }
}
