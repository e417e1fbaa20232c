// Stand-in for Umeng share's PlatformConfig (share-core is not served here): remembers which platforms
// have keys; ShareAction and UMShareAPI answer only for those.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<SHARE_MEDIA, String> APP_IDS = new EnumMap<>(SHARE_MEDIA.class);

    public static void setWeixin(String id, String secret) {
        APP_IDS.put(SHARE_MEDIA.WEIXIN, id);
        APP_IDS.put(SHARE_MEDIA.WEIXIN_CIRCLE, id);
    }

    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
        APP_IDS.put(SHARE_MEDIA.SINA, key);
    }

    public static void setQQZone(String id, String key) {
        APP_IDS.put(SHARE_MEDIA.QZONE, id);
    }

    static boolean isConfigured(SHARE_MEDIA platform) {
        return platform != null && APP_IDS.containsKey(platform);
    }
}
