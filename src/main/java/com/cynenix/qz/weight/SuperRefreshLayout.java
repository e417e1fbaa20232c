/*
 * Wraps a status view, a SmartRefreshLayout and a RecyclerView, inflated from one layout, so a
 * screen can drive list data, pull-to-refresh, load-more and loading/empty/error states through a
 * single object. Every constructor ends in the four-argument one, which calls init. init inflates
 * getLayoutId(), finds the three children by id, and gives the list a vertical LinearLayoutManager
 * and a divider. Every later method forwards to one of those children, so the inflated layout must
 * define all three ids or those calls will hit null.
 */
package com.cynenix.qz.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynenix.qz.R;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.jetbrains.annotations.NotNull;

public class SuperRefreshLayout extends FrameLayout {

    /**
     * Kept so that init can inflate the layout and load resources.
     */
    private Context mContext;
    private MultipleStatusView multipleStatusView;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;

    public SuperRefreshLayout(@NonNull Context context) {
        this(context, null);
    }

    public SuperRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SuperRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        // init runs inside the constructor, so a subclass's getLayoutId override is called before
        // that subclass's own fields are set; overrides should return a constant.
        init();
    }

    protected void init() {
        // attachToRoot is true, so the inflated views become direct children of this FrameLayout.
        LayoutInflater.from(mContext).inflate(getLayoutId(), this, true);
        multipleStatusView = findViewById(R.id.multiple_status_view);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recycler_view);

        // This must come after the lookups above because it calls into recyclerView.
        setLayoutManager(new LinearLayoutManager(mContext));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(mContext.getResources().getDrawable(R.drawable.layout_item_devider_1));
        // The divider sits at index 0, so a later setItemDecoration call replaces it instead of
        // drawing a second divider.
        setItemDecoration(dividerItemDecoration);
    }

    public void setLayoutManager(@Nullable RecyclerView.LayoutManager layout) {
        recyclerView.setLayoutManager(layout);
    }

    /**
     * get only index = 0 ItemDecoration
     *
     * @return ItemDecoration
     */
    @Nullable
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Returns null when the list has no decorations at all.
        if (recyclerView.getItemDecorationCount() > 0) {
            return recyclerView.getItemDecorationAt(0);
        }
        return null;
    }

    /**
     * will only set index = 0 ItemDecoration
     */
    public void setItemDecoration(RecyclerView.ItemDecoration item) {
        // Replaces index 0: with [A, B], setting C gives [C, B].
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        // Inserting at index 0 keeps the new decoration first, which is the one getItemDecoration
        // returns.
        recyclerView.addItemDecoration(item, 0);
    }

    public void showLoading() {
        // Each of the status methods here and below only forwards to the status view; none of them
        // touches the list or its adapter.
        multipleStatusView.showLoading();
    }

    public void showEmpty() {
        multipleStatusView.showEmpty();
    }

    public void showNoNetwork() {
        multipleStatusView.showNoNetwork();
    }

    public void showError() {
        multipleStatusView.showError();
    }

    public void showContent() {
        multipleStatusView.showContent();
    }

    public void setAdapter(@NotNull RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addOnScrollListener(@NonNull final RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        smartRefreshLayout.setOnRefreshLoadMoreListener(listener);
    }

    public void setEnableLoadMore(boolean enabled) {
        smartRefreshLayout.setEnableLoadMore(enabled);
    }

    public void setEnableAutoLoadMore(boolean enabled) {
        smartRefreshLayout.setEnableAutoLoadMore(enabled);
    }

    /**
     * Call this once the data requested through the refresh listener has arrived, so that the
     * header leaves its refreshing state; finishLoadMore does the same for the footer.
     */
    public void finishRefresh() {
        smartRefreshLayout.finishRefresh();
    }

    public void finishLoadMore() {
        smartRefreshLayout.finishLoadMore();
    }

    public void autoRefresh() {
        smartRefreshLayout.autoRefresh();
    }

    public void setEnableRefresh(boolean enabled) {
        smartRefreshLayout.setEnableRefresh(enabled);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Subclasses override this to inflate a different layout, which must still define
     * multiple_status_view, refreshLayout and recycler_view.
     */
    protected int getLayoutId() {
        return R.layout.layout_super_refresh_layout;
    }
}
