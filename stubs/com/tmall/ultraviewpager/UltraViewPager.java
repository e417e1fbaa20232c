// Stand-in for com.tmall.ultraviewpager.UltraViewPager (the served 1.0.7.8 is built on the support
// library): an androidx ViewPager in a RelativeLayout, with infinite loop, auto scroll and a dot indicator
// drawn from the given focus / normal icons.
package com.tmall.ultraviewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class UltraViewPager extends RelativeLayout {
    public enum ScrollMode { HORIZONTAL, VERTICAL }

    public enum Orientation { HORIZONTAL, VERTICAL }

    private static final int LOOP_ROUNDS = 400;
    private final ViewPager mPager;
    private final LoopAdapter mLoop = new LoopAdapter();
    private PagerAdapter mAdapter;
    private boolean mInfinite;
    private int mInterval;
    private Indicator mIndicator;
    /**
     * The library's timer stops while the pager is touched and restarts on release; this runnable
     * keeps firing during a drag.
     */
    private final Runnable mAutoScroll = new Runnable() {
        @Override
        public void run() {
            int count = mLoop.getCount();
            if (count > 1) {
                int next = mPager.getCurrentItem() + 1;
                mPager.setCurrentItem(next < count ? next : mInfinite ? middle() : 0, next < count);
            }
            postDelayed(this, mInterval);
        }
    };

    public UltraViewPager(Context context) {
        this(context, null);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mIndicator != null) mIndicator.invalidate();
            }
        });
    }

    /** ViewPager 横向翻页，即 HORIZONTAL */
    public void setScrollMode(ScrollMode scrollMode) {
    }

    public void setAdapter(PagerAdapter adapter) {
        mAdapter = adapter;
        mPager.setAdapter(adapter == null ? null : mLoop);
        if (mInfinite) mPager.setCurrentItem(middle(), false);
        if (mIndicator != null) mIndicator.requestLayout();
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public void setInfiniteLoop(boolean enableLoop) {
        mInfinite = enableLoop;
        if (mAdapter == null) return;
        mLoop.notifyDataSetChanged();
        mPager.setCurrentItem(enableLoop ? middle() : 0, false);
    }

    public void setAutoScroll(int intervalInMillis) {
        removeCallbacks(mAutoScroll);
        mInterval = intervalInMillis;
        if (intervalInMillis > 0) postDelayed(mAutoScroll, intervalInMillis);
    }

    public void disableAutoScroll() {
        removeCallbacks(mAutoScroll);
    }

    public IUltraIndicatorBuilder initIndicator() {
        if (mIndicator != null) removeView(mIndicator);
        mIndicator = new Indicator(getContext());
        return mIndicator;
    }

    public IUltraIndicatorBuilder getIndicator() {
        return mIndicator;
    }

    private int realCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    /** 循环时起始页：正中且对应第 0 页 */
    private int middle() {
        return realCount() * (LOOP_ROUNDS / 2);
    }

    /** 把循环的位置映射到真实适配器的页 */
    private class LoopAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            int n = realCount();
            return mInfinite && n > 1 ? n * LOOP_ROUNDS : n;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return mAdapter.isViewFromObject(view, object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return mAdapter.instantiateItem(container, position % realCount());
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            mAdapter.destroyItem(container, position % realCount(), object);
        }
    }

    /**
     * The library's indicator can also draw circles from colours and a radius; this one draws only
     * the focus and normal bitmaps, so with neither set it has no size.
     */
    private class Indicator extends View implements IUltraIndicatorBuilder {
        private boolean mVertical;
        private Bitmap mFocus, mNormal;
        private int mGravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, mPadding;
        private final int[] mMargin = new int[4];

        Indicator(Context context) {
            super(context);
        }

        @Override
        public IUltraIndicatorBuilder setOrientation(Orientation orientation) {
            mVertical = orientation == Orientation.VERTICAL;
            return this;
        }

        @Override
        public IUltraIndicatorBuilder setFocusIcon(Bitmap bitmap) {
            mFocus = bitmap;
            return this;
        }

        @Override
        public IUltraIndicatorBuilder setNormalIcon(Bitmap bitmap) {
            mNormal = bitmap;
            return this;
        }

        @Override
        public IUltraIndicatorBuilder setGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        @Override
        public IUltraIndicatorBuilder setMargin(int left, int top, int right, int bottom) {
            mMargin[0] = left;
            mMargin[1] = top;
            mMargin[2] = right;
            mMargin[3] = bottom;
            return this;
        }

        @Override
        public IUltraIndicatorBuilder setIndicatorPadding(int indicatorPadding) {
            mPadding = indicatorPadding;
            return this;
        }

        @Override
        public void build() {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int g = Gravity.getAbsoluteGravity(mGravity, getLayoutDirection());
            int h = g & Gravity.HORIZONTAL_GRAVITY_MASK, v = g & Gravity.VERTICAL_GRAVITY_MASK;
            lp.addRule(h == Gravity.LEFT ? ALIGN_PARENT_LEFT : h == Gravity.RIGHT ? ALIGN_PARENT_RIGHT : CENTER_HORIZONTAL);
            lp.addRule(v == Gravity.TOP ? ALIGN_PARENT_TOP : v == Gravity.BOTTOM ? ALIGN_PARENT_BOTTOM : CENTER_VERTICAL);
            lp.setMargins(mMargin[0], mMargin[1], mMargin[2], mMargin[3]);
            if (getParent() == null) UltraViewPager.this.addView(this, lp);
            else setLayoutParams(lp);
        }

        private int iconWidth() {
            return Math.max(mFocus == null ? 0 : mFocus.getWidth(), mNormal == null ? 0 : mNormal.getWidth());
        }

        private int iconHeight() {
            return Math.max(mFocus == null ? 0 : mFocus.getHeight(), mNormal == null ? 0 : mNormal.getHeight());
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int n = realCount(), w = iconWidth(), h = iconHeight(), gaps = Math.max(n - 1, 0) * mPadding;
            setMeasuredDimension(mVertical ? w : n * w + gaps, mVertical ? n * h + gaps : h);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int n = realCount(), current = n == 0 ? 0 : mPager.getCurrentItem() % n;
            int w = iconWidth(), h = iconHeight();
            for (int i = 0; i < n; i++) {
                Bitmap icon = i == current ? mFocus : mNormal;
                if (icon == null) continue;
                int x = mVertical ? 0 : i * (w + mPadding), y = mVertical ? i * (h + mPadding) : 0;
                canvas.drawBitmap(icon, x + (w - icon.getWidth()) / 2f, y + (h - icon.getHeight()) / 2f, null);
            }
        }
    }
}
