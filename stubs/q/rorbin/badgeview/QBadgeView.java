// Stand-in for q.rorbin.badgeview.QBadgeView (not served here): wraps the bound target in a container
// and draws the number or text badge over it at the given gravity and offset; hidden at 0 or by hide().
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class QBadgeView extends View implements Badge {
    private String mText; // null 隐藏，"" 画圆点
    private int mGravity = Gravity.END | Gravity.TOP, mColor = 0xFFE84E40, mTextColor = Color.WHITE;
    private float mOffsetX = dp(1), mOffsetY = dp(1);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QBadgeView(Context context) {
        super(context);
        mPaint.setTextSize(dp(11));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        return setBadgeText(badgeNumber == 0 ? null : badgeNumber < 0 ? "" : badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber));
    }

    @Override
    public Badge setBadgeText(String badgeText) {
        mText = badgeText;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        mGravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        mOffsetX = isDpValue ? dp(offsetX) : offsetX;
        mOffsetY = isDpValue ? dp(offsetY) : offsetY;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        mColor = color;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextColor(int color) {
        mTextColor = color;
        invalidate();
        return this;
    }

    @Override
    public void hide(boolean animate) {
        // The animate flag is ignored and the badge just disappears, while the library's
        // QBadgeView can animate the hide when the flag is true.
        setBadgeText(null);
    }

    /** 目标在父布局中的位置换成一个容器，容器里放目标和徽标 */
    @Override
    public Badge bindTarget(View target) {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        if (!(target.getParent() instanceof ViewGroup)) throw new IllegalStateException("targetView must have a parent");
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof Box) {
            parent.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            return this;
        }
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        parent.removeView(target);
        Box box = new Box(getContext());
        if (parent instanceof RelativeLayout) box.setId(target.getId());
        parent.addView(box, index, lp);
        box.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        box.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return this;
    }

    private static class Box extends FrameLayout {
        Box(Context context) {
            super(context);
        }
    }

    /** Takes no room of its own: it is laid over its target at the target's size. */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(MeasureSpec.getMode(widthSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthSpec) : 0,
                MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightSpec) : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mText == null) return;
        float pad = dp(4), h = mText.isEmpty() ? dp(8) : mPaint.getTextSize() + pad * 2;
        float w = mText.length() <= 1 ? h : mPaint.measureText(mText) + pad * 3;
        int g = Gravity.getAbsoluteGravity(mGravity, getLayoutDirection());
        int hg = g & Gravity.HORIZONTAL_GRAVITY_MASK, vg = g & Gravity.VERTICAL_GRAVITY_MASK;
        float x = hg == Gravity.LEFT ? mOffsetX + w / 2 : hg == Gravity.RIGHT ? getWidth() - mOffsetX - w / 2 : getWidth() / 2f;
        float y = vg == Gravity.TOP ? mOffsetY + h / 2 : vg == Gravity.BOTTOM ? getHeight() - mOffsetY - h / 2 : getHeight() / 2f;
        mPaint.setColor(mColor);
        canvas.drawRoundRect(new RectF(x - w / 2, y - h / 2, x + w / 2, y + h / 2), h / 2, h / 2, mPaint);
        mPaint.setColor(mTextColor);
        canvas.drawText(mText, x, y - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
