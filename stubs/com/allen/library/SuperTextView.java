// Stand-in for com.allen.library.SuperTextView (not served here): one row with a left, a center and a
// right text, first read from the layout attrs sLeftTextString / sCenterTextString / sRightTextString.
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynenix.qz.R;

public class SuperTextView extends RelativeLayout {
    private final TextView mCenter, mRight;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperTextView, defStyleAttr, 0);
        TextView left = text(a.getString(R.styleable.SuperTextView_sLeftTextString), ALIGN_PARENT_START);
        left.setId(generateViewId());
        mCenter = text(a.getString(R.styleable.SuperTextView_sCenterTextString), CENTER_HORIZONTAL);
        mRight = text(a.getString(R.styleable.SuperTextView_sRightTextString), ALIGN_PARENT_END);
        // A long right text keeps to the end of the left one instead of drawing over it.
        ((LayoutParams) mRight.getLayoutParams()).addRule(END_OF, left.getId());
        mRight.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        a.recycle();
    }

    private TextView text(String value, int rule) {
        TextView view = new TextView(getContext());
        view.setText(value);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(rule);
        lp.addRule(CENTER_VERTICAL);
        int margin = (int) (10 * getResources().getDisplayMetrics().density);
        lp.setMarginStart(margin);
        lp.setMarginEnd(margin);
        addView(view, lp);
        return view;
    }

    public String getRightString() {
        return mRight.getText().toString();
    }

    /** 与 getRightString 同类型，Kotlin 的 rightString = 才能赋值 */
    public void setRightString(String rightString) {
        mRight.setText(rightString);
    }

    public SuperTextView setRightString(CharSequence rightString) {
        mRight.setText(rightString);
        return this;
    }

    public SuperTextView setCenterString(CharSequence centerString) {
        mCenter.setText(centerString);
        return this;
    }
}
