/*
 * Supplies a fixed two-page banner for a ViewPager. The two drawables added in the constructor are
 * loaded into rounded ImageViews by Glide, and tapping a page calls WXLaunchMiniUtil.openWXMini.
 * instantiateItem adds each page to the container and returns the view itself as the page key.
 * That is why isViewFromObject compares by identity and destroyItem removes that same object.
 */
package com.cynenix.qz.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.cynenix.qz.R;
import com.cynenix.qz.utils.GlideUtil;
import com.cynenix.qz.utils.WXLaunchMiniUtil;

import java.util.ArrayList;
import java.util.List;

public class UltraPagerAdapter extends PagerAdapter {
    /**
     * The size of this list is the page count, and ViewPager positions index straight into it.
     */
    List<Integer> listBanners = new ArrayList<>();

    private final Context mContext;

    public UltraPagerAdapter(Context context) {
        mContext = context;
        listBanners.add(R.drawable.banner1);
        listBanners.add(R.drawable.banner2);
    }

    @Override
    public int getCount() {
        return listBanners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = (ImageView) LayoutInflater.from(container.getContext()).inflate(R.layout.layout_child, null);
        view.setId(R.id.item_id);
        Glide.with(mContext)
                .load(listBanners.get(position))
                .apply(GlideUtil.INSTANCE.getRoundFileConverOptions(mContext))
                .into(view);
        container.addView(view);

        // Page 0 passes an empty target and page 1 passes the value from WXLaunchMiniUtil, while
        // any other position does nothing. The cast needs the constructor's Context to be an
        // Activity, otherwise a tap throws ClassCastException.
        view.setOnClickListener(v -> {
            if (position == 0) {
                WXLaunchMiniUtil.INSTANCE.openWXMini((Activity) mContext, "");
            } else if (position == 1) {
                WXLaunchMiniUtil.INSTANCE.openWXMini((Activity) mContext, WXLaunchMiniUtil.INSTANCE.getKFC());
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }
}
