// Stand-in for SmartRefreshLayout v1 (not served here): wraps one content view; pulling down at the top
// refreshes, pulling up at the end (or scrolling to the end with auto load-more) loads more, each through
// the listener until finishRefresh / finishLoadMore; the enable flags are obeyed.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshLoadMoreListener mListener;
    private boolean mEnableRefresh = true, mEnableLoadMore = true, mEnableAutoLoadMore = true;
    private boolean mRefreshing, mLoading;
    private ProgressBar mHeader, mFooter;
    private View mContent;
    private float mDownY, mDragY;
    private final float mTrigger = 60 * getResources().getDisplayMetrics().density;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The library recognises header, content and footer children declared in the layout; this
        // stub takes the first child as the content and adds its own spinners.
        mContent = getChildAt(0);
        mHeader = spinner(Gravity.TOP);
        mFooter = spinner(Gravity.BOTTOM);
        if (mContent != null) mContent.setOnScrollChangeListener((v, x, y, ox, oy) -> {
            if (mEnableAutoLoadMore && v.canScrollVertically(-1) && !v.canScrollVertically(1)) loadMore();
        });
    }

    private ProgressBar spinner(int gravity) {
        ProgressBar bar = new ProgressBar(getContext());
        bar.setVisibility(GONE);
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity | Gravity.CENTER_HORIZONTAL));
        return bar;
    }

    private boolean busy() {
        return mRefreshing || mLoading;
    }

    private void show(ProgressBar bar, boolean visible) {
        if (bar != null) bar.setVisibility(visible ? VISIBLE : GONE);
    }

    private void loadMore() {
        if (!mEnableLoadMore || busy()) return;
        show(mFooter, mLoading = true);
        if (mListener != null) mListener.onLoadMore(this);
    }

    @Override
    public boolean autoRefresh() {
        if (!mEnableRefresh || busy()) return false;
        // The library animates the header open before calling onRefresh; here the listener is
        // called straight away.
        show(mHeader, mRefreshing = true);
        if (mListener != null) mListener.onRefresh(this);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) mDownY = e.getY();
        return e.getAction() == MotionEvent.ACTION_MOVE && mContent != null && pull(e.getY() - mDownY) != 0;
    }

    /** 1 = 下拉刷新，-1 = 上拉加载，0 = 交给内容滚动 */
    private int pull(float dy) {
        if (Math.abs(dy) < 10 || busy()) return 0;
        if (dy > 0) return mEnableRefresh && !mContent.canScrollVertically(-1) ? 1 : 0;
        return mEnableLoadMore && !mContent.canScrollVertically(1) ? -1 : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mContent == null) return false;
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = e.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragY = pull(e.getY() - mDownY) == 0 ? 0 : e.getY() - mDownY;
                mContent.setTranslationY(mDragY / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mContent.setTranslationY(0);
                if (mDragY > mTrigger) autoRefresh();
                else if (mDragY < -mTrigger) loadMore();
                mDragY = 0;
                return true;
        }
        return false;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // Hides the header at once, whereas the library's finishRefresh closes the header with an
        // animation after a short delay.
        show(mHeader, mRefreshing = false);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        show(mFooter, mLoading = false);
        return this;
    }
}
