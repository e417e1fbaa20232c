/*
 * Draws the rows of a Selection as equal strips down the view and maps touches to row indexes.
 * While a finger is down or moving, each change of row calls the listener and shows that row's
 * notice on a dark rounded square centred in the root view's overlay. Lifting or cancelling clears
 * the row and removes the square.
 */
package com.cynenix.qz.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条：竖排画出各项的 bar，按住/滑动时回调选中项，并在屏幕中央浮出该项的 notice。
 */
public class SelectionView extends View {

    public interface Selection {
        Drawable getBar(int position);

        int getItemCount();

        Drawable getNotice(int position);
    }

    public interface OnSelectedListener {
        void onSelected(int position);
    }

    private Selection mSelection;
    private OnSelectedListener mOnSelectedListener;
    /**
     * -1 while no touch is active, so the first touch always reports its row.
     */
    private int mCurrent = -1;
    private Drawable mNotice;
    private LayerDrawable mNoticeLayer;

    public SelectionView(Context context) {
        super(context);
    }

    public SelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelection(Selection selection) {
        mSelection = selection;
        invalidate();
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mOnSelectedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mSelection == null || mSelection.getItemCount() == 0) return;
        // Rows share the height equally: 26 items in 520px give 20px strips.
        float itemHeight = (float) getHeight() / mSelection.getItemCount();
        for (int i = 0; i < mSelection.getItemCount(); i++) {
            Drawable bar = mSelection.getBar(i);
            bar.setBounds(0, (int) (i * itemHeight), getWidth(), (int) ((i + 1) * itemHeight));
            bar.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSelection == null || mSelection.getItemCount() == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int count = mSelection.getItemCount();
                // Clamped because a drag can leave the view: y 250 in a 520px, 26-row view gives
                // row 12, and y above the top gives 0.
                int position = Math.max(0, Math.min(count - 1, (int) (event.getY() * count / getHeight())));
                if (position != mCurrent) {
                    mCurrent = position;
                    showNotice(position);
                    if (mOnSelectedListener != null) mOnSelectedListener.onSelected(position);
                }
                // Consuming DOWN keeps the following MOVE and UP events coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCurrent = -1;
                hideNotice();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void showNotice(int position) {
        Drawable notice = mSelection.getNotice(position);
        // If the new row returns the same notice drawable, the existing square is kept and only
        // redrawn.
        if (mNoticeLayer != null && notice == mNotice) {
            mNoticeLayer.invalidateSelf();
            return;
        }
        hideNotice();
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#99000000"));
        background.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        mNotice = notice;
        mNoticeLayer = new LayerDrawable(new Drawable[]{background, notice});
        View root = getRootView();
        // 80dp square centred in the root view; at density 3 that is 240px.
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        int left = (root.getWidth() - size) / 2, top = (root.getHeight() - size) / 2;
        mNoticeLayer.setBounds(left, top, left + size, top + size);
        root.getOverlay().add(mNoticeLayer);
    }

    private void hideNotice() {
        // The field is cleared so showNotice never reuses a layer already removed from the
        // overlay.
        if (mNoticeLayer != null) getRootView().getOverlay().remove(mNoticeLayer);
        mNoticeLayer = null;
    }
}
