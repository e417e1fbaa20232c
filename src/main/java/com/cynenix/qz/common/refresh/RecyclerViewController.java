/*
 * Connects a BaseAdapter, a SuperRefreshLayout and a Pager to give pull-to-refresh and load-more
 * paging. The layout calls onRefresh or onLoadMore, which update the Pager and hand it to an
 * OnRefreshListener that fetches data. The caller then passes the results to refresh(), which
 * appends or replaces items according to the Pager's append flag. It then calls onRefreshComplete
 * to stop the layout's animations. An empty adapter after refresh() triggers OnEmptyListener.
 */
package com.cynenix.qz.common.refresh;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.cynenix.qz.weight.SuperRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class RecyclerViewController<T> implements OnRefreshLoadMoreListener {

    private BaseAdapter<T> mAdapter;
    private SuperRefreshLayout mRefreshLayout;
    private Pager mPager;
    private boolean isLoadMore; //是否加载更多
    private OnRefreshListener mOnRefreshListener;
    private OnEmptyListener mOnEmptyListener;

    public RecyclerViewController(BaseAdapter<T> mAdapter, SuperRefreshLayout mRefreshLayout, boolean isLoadMore) {
         if(mAdapter == null || mRefreshLayout == null){
             throw new IllegalArgumentException("controller init failed");
         }
        this.mAdapter = mAdapter;
        this.mRefreshLayout = mRefreshLayout;
        this.isLoadMore = isLoadMore;
        init();
    }

    private void init() {
        // Runs from the constructor, so a Pager is always created here; setPager can replace it
        // later.
        if (mPager == null) {
            mPager = new Pager();
        }
        mRefreshLayout.setAdapter(mAdapter);
        mRefreshLayout.setEnableLoadMore(isLoadMore);
        // Both load-more switches follow the same flag, and onLoadMore also returns early when it
        // is off.
        mRefreshLayout.setEnableAutoLoadMore(isLoadMore);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    public void onRefreshComplete() {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    public void initData() {
    // Waits 300 ms on a Handler for the calling thread, then resets paging and starts the layout's
    // automatic refresh.
    new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
            mPager.resetPage();
            mRefreshLayout.autoRefresh();
        }
    },300);

    }

    public void backPage() {
        // After this, onLoadMore stops the animations and shows the no-more-data toast instead of
        // asking the listener for a page.
        mPager.setIsMore(false);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.mOnRefreshListener = onRefreshListener;
    }

    public void setOnEmptyListener(OnEmptyListener onEmptyListener) {
        this.mOnEmptyListener = onEmptyListener;
    }

    public void setCanRefresh(boolean refresh) {
        mRefreshLayout.setEnableRefresh(refresh);
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (!isLoadMore) return;
        // When more pages remain, the page number advances before the listener sees the Pager, so
        // the listener requests the next page.
        if (mPager.isMore()) {
            mPager.nextPage();
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onLoadMore(mPager);
            }
        } else {
            onRefreshComplete();
            ToastUtils.showShort("没有更多数据了");
        }
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Back to page 1 with append cleared, so the next refresh() call replaces the list instead
        // of appending.
        mPager.resetPage();
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(mPager);
        }
    }

    public Pager getPager() {
        return mPager;
    }

    public void setPager(Pager pager) {
        this.mPager = pager;
    }

    public boolean isAppend() {
        // Without a Pager, the controller reports replace mode and no more data.
        if (mPager == null) {
            return false;
        }
        return mPager.mAppend;
    }

    public boolean isMore() {
        if(mPager == null){
            return false;
        }
        return mPager.isMore();
    }

    public void setTotalPage(int count) {
        if(mPager == null){
            return;
        }
        mPager.setTotalPage(count);
    }


    public void refresh(List<T> dateList) {
        mRefreshLayout.showContent();
        // When appending, a null or empty result is taken as the end of data: paging stops and the
        // toast shows.
        if(isAppend()){
            if(dateList != null) mAdapter.addData(dateList);
            if(dateList == null || dateList.isEmpty()) {
                backPage();
                ToastUtils.showShort("没有更多数据了");
            }
        }else{
            mAdapter.setNewData(dateList);
        }
        // Checked after either branch, so an empty first page triggers onEmpty when a listener is
        // set.
        if(mAdapter.getData().isEmpty() && mOnEmptyListener != null) {
            mOnEmptyListener.onEmpty();
        }
    }


    public interface OnEmptyListener{
        void onEmpty();
    }
    /**
     * Implemented by the screen; both methods receive the shared Pager, already set to the page to
     * fetch.
     */
    public interface OnRefreshListener {
        void onLoadMore(@NonNull Pager pager);
        void onRefresh(@NonNull Pager pager);
    }

}
