/*
 * Gives the same list-with-status view as SuperRefreshLayout but inflates a different layout; all
 * lookup, default setup and forwarding come from the parent. Its three constructors map onto the
 * parent's, so defStyleRes is always 0.
 */
package com.cynenix.qz.weight;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynenix.qz.R;

public class TabCinemaSuperRefreshLayout extends SuperRefreshLayout {

    public TabCinemaSuperRefreshLayout(@NonNull Context context) {
        super(context);
    }

    public TabCinemaSuperRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TabCinemaSuperRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The parent's init reads this during construction, so it returns a constant.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.layout_super_refresh_layout_tab_cinema;
    }
}
