// Stand-in for the Meiqia SDK's MQConfig (not served here): init checks the app key and reports success
// with a client id derived from key and package.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.meiqia.core.callback.OnInitCallback;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MQConfig {

    public static void init(Context context, String appKey, OnInitCallback onInitCallback) {
        if (TextUtils.isEmpty(appKey)) {
            onInitCallback.onFailure(-1, "appKey 为空");
            return;
        }
        String id = appKey + "/" + context.getPackageName();
        onInitCallback.onSuccess(UUID.nameUUIDFromBytes(id.getBytes(StandardCharsets.UTF_8)).toString());
    }
}
