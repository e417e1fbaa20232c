/*
 * Binds MovieBean rows in a movie tab. convert shows version tags as non-clickable segmented
 * buttons, the rating or want-to-see count with an orange highlight, and the director, cast,
 * duration and genre text. It also loads the cover and sets a status badge. setupMovieFlag
 * rebuilds the segmented group from scratch on each bind, so a recycled row does not keep another
 * movie's tags.
 */
package com.cynenix.qz.ui.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cynenix.qz.R;
import com.cynenix.qz.bean.MovieBean;
import com.cynenix.qz.common.refresh.BaseAdapter;

import info.hoang8f.android.segmented.SegmentedGroup;

public class TabMovieAdapter extends BaseAdapter<MovieBean> {

    public TabMovieAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MovieBean item) {
        SegmentedGroup segmented = helper.getView(R.id.segmented);
        if (!TextUtils.isEmpty(item.getVersionTypes())) {
            segmented.setVisibility(View.VISIBLE);
            // Tags are separated by single spaces, so "2D IMAX" becomes two buttons. Repeated
            // spaces inside the string yield empty entries, and each of those becomes an empty
            // button.
            String[] split = item.getVersionTypes().split(" ");
            setupMovieFlag(segmented, split);
        } else {
            segmented.setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_movie_name, item.getName());

        if (TextUtils.isEmpty(item.getGrade())) {//评分
            SpannableString rateText = new SpannableString(item.getLike() + "人想看");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF860C"));
            // The highlight covers only the count digits. For a like count of 1234 the text is
            // "1234人想看", and indexes 0 to 4 are orange.
            rateText.setSpan(colorSpan, 0,
                    String.valueOf(item.getLike())
                            .length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_movie_rate, rateText);
        } else {
            SpannableString rateText = new SpannableString("评分 " + item.getGrade());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF860C"));
            // Offset 3 skips the two characters of "评分" and the space, so in "评分 8.5" only "8.5"
            // is orange.
            rateText.setSpan(colorSpan, 3, rateText.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_movie_rate, rateText);
        }
        helper.setText(R.id.tv_movie_director, "导演:" + item.getDirector());
        helper.setText(R.id.tv_movie_starring, "主演:" + item.getCast());
        helper.setText(R.id.tv_movie_des, item.getDuration() + "分钟，" + item.getFilmType());//影片时长，类型

        ImageView imageView = helper.getView(R.id.img_cover);
        // Backslashes are removed from the picture URL before loading, so an escaped "\/" becomes
        // "/".
        Glide.with(mContext).load(item.getPic().replace("\\", "")).into(imageView);

        //放映状态（1：购票 0：预售 其他：已结束）
        if (item.getStatus() == 1) {
            helper.setImageResource(R.id.img_buy_flag, R.mipmap.ic_goupiao);
        } else if (item.getStatus() == 0) {
            helper.setImageResource(R.id.img_buy_flag, R.mipmap.ic_yushou);
        } else {
            helper.setImageResource(R.id.img_buy_flag, R.mipmap.ic_finish);
        }
    }

    /**
     * Clears old buttons, then inflates one RadioButton per tag with its check drawable hidden and
     * clicks disabled. updateBackground runs once after all buttons are added, so the group
     * restyles its segments for the new count.
     */
    private void setupMovieFlag(SegmentedGroup segmented, String[] split) {
        segmented.setTintColor(Color.DKGRAY);
        segmented.removeAllViews();
        if (split != null && split.length > 0) {
            for (int i = 0; i < split.length; i++) {
                // The view is inflated with a null parent, so the layout's own root layout params
                // are dropped. The WRAP_CONTENT params passed to addView below are the ones that
                // apply.
                RadioButton radioButton = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.radio_button_item, null);
                radioButton.setButtonDrawable(android.R.color.transparent);
                radioButton.setText(split[i]);
                radioButton.setClickable(false);

                segmented.addView(radioButton, new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Only the first tag is checked, so it alone gets the selected segment style.
                if (i == 0) {
                    radioButton.setChecked(true);
                }
            }
        }

        segmented.updateBackground();
    }
}
