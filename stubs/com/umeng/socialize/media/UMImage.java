// Stand-in for Umeng share's UMImage (share-core is not served here): an image from a resource, a file or a URL.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage extends BaseMediaObject {

    public UMImage(Context context, int resId) {
        mUrl = "res:" + context.getResources().getResourceEntryName(resId);
    }

    public UMImage(Context context, File file) {
        mUrl = file.getAbsolutePath();
    }

    public UMImage(Context context, String url) {
        mUrl = url;
    }
}
