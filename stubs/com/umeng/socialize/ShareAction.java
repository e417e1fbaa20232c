// Stand-in for Umeng share's ShareAction (share-core is not served here; no WeChat app exists here):
// open() lets the user pick one of the display platforms, share() records what was shared in SHARED
// and reports the result to the UMShareListener.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareAction {
    /** 已分享的内容，每条为 "平台: 文字 + 媒体" */
    public static final List<String> SHARED = Collections.synchronizedList(new ArrayList<>());
    private final Activity mActivity;
    private String mText;
    private final List<BaseMediaObject> mMedia = new ArrayList<>();
    private SHARE_MEDIA[] mDisplayList = {};
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mMedia.add(image);
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mMedia.add(web);
        return this;
    }

    public ShareAction withMedia(UMMin min) {
        mMedia.add(min);
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        mDisplayList = list;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /** 分享面板：选一个平台即分享，关掉面板为取消 */
    public void open() {
        String[] names = new String[mDisplayList.length];
        for (int i = 0; i < names.length; i++) names[i] = mDisplayList[i].toString();
        // The picker is a plain AlertDialog of platform names here, not the share board that
        // Umeng's ShareAction shows.
        new AlertDialog.Builder(mActivity).setTitle("分享到")
                .setItems(names, (dialog, which) -> setPlatform(mDisplayList[which]).share())
                .setOnCancelListener(dialog -> {
                    if (mListener != null) mListener.onCancel(mPlatform);
                })
                .show();
    }

    public void share() {
        if (mListener != null) mListener.onStart(mPlatform);
        String error = !PlatformConfig.isConfigured(mPlatform) ? "未配置分享平台 " + mPlatform
                : mText == null && mMedia.isEmpty() ? "没有要分享的内容" : null;
        if (error != null) {
            if (mListener != null) mListener.onError(mPlatform, new IllegalStateException(error));
            return;
        }
        // Unlike Umeng, which hands the content to the platform's app or SDK, this stub only
        // records it in SHARED, logs it and reports success at once.
        String record = mPlatform.name() + ": " + (mText == null ? "" : mText + " ") + mMedia;
        SHARED.add(record);
        Log.i("ShareAction", record);
        if (mListener != null) mListener.onResult(mPlatform);
    }
}
