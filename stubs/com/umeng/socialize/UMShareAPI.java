// Stand-in for Umeng share's UMShareAPI (share-core is not served here; no WeChat app exists here): WeChat
// sign-in answers with the one stand-in WeChat account below.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_DELETE = 1, ACTION_GET_PROFILE = 2;
    /** 替身微信账号：授权总是得到这个账号 */
    private static final String[][] WX_ACCOUNT = {
            {"openid", "stub-wx-openid-0001"}, {"unionid", "stub-wx-unionid-0001"},
            {"access_token", "stub-wx-access-token-0001"}, {"name", "微信用户"},
            {"gender", "男"}, {"iconurl", ""}};
    private static UMShareAPI sInstance;
    /** Umeng common's start looks for this field to accept the share SDK's version. */
    private static boolean isZyb;

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) sInstance = new UMShareAPI();
        return sInstance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        if (platform != SHARE_MEDIA.WEIXIN || !PlatformConfig.isConfigured(platform)) {
            listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException("未配置 " + platform + " 授权"));
            return;
        }
        Map<String, String> data = new HashMap<>();
        for (String[] field : WX_ACCOUNT) data.put(field[0], field[1]);
        listener.onComplete(platform, ACTION_GET_PROFILE, data);
    }

    /** 替身不保存授权，删除即完成 */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, @Nullable UMAuthListener listener) {
        if (listener != null) listener.onComplete(platform, ACTION_DELETE, new HashMap<>());
    }

    /** 替身不启动其他界面，没有待收的结果 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
