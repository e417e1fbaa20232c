// Stand-in for UltraViewPager's IUltraIndicatorBuilder (the served AAR is built on the support library).
package com.tmall.ultraviewpager;

import android.graphics.Bitmap;

public interface IUltraIndicatorBuilder {
    IUltraIndicatorBuilder setOrientation(UltraViewPager.Orientation orientation);

    IUltraIndicatorBuilder setFocusIcon(Bitmap bitmap);

    IUltraIndicatorBuilder setNormalIcon(Bitmap bitmap);

    IUltraIndicatorBuilder setGravity(int gravity);

    IUltraIndicatorBuilder setMargin(int left, int top, int right, int bottom);

    IUltraIndicatorBuilder setIndicatorPadding(int indicatorPadding);

    void build();
}
