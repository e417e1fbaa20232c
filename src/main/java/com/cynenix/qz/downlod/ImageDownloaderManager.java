/*
 * Single shared entry point for image downloads that allows only one download per URL at a time.
 * download records the URL and runs an ImageDownloader task for it. It wraps the caller's listener
 * so the URL is released on success or failure, after which the same URL can be requested again.
 */
package com.cynenix.qz.downlod;

import android.content.Context;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * 图片下载
 */

public class ImageDownloaderManager {

    private static ImageDownloaderManager INSTANCE;

    private ImageDownloaderManager() {
    }

    /**
     * URLs with a download in progress, shared by every caller of the singleton.
     */
    private Set<String> downloadingList = new HashSet<>();

    /**
     * Creates the instance on first use, checking again under the class lock so racing threads
     * build only one.
     */
    public static ImageDownloaderManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ImageDownloaderManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ImageDownloaderManager();
                }
            }
        }
        return INSTANCE;
    }

    public void download(Context context, final String url, final DownloadListener listener) {
        // A repeat request for a URL still in progress returns at once, and that caller's listener
        // gets no callbacks.
        if (downloadingList.contains(url)) {
            return;
        }
        downloadingList.add(url);
        // The wrapper forwards progress as is and removes the URL before forwarding the final
        // result; a null listener is allowed.
        ImageDownloader downloader = new ImageDownloader(context, new DownloadListener() {
            @Override
            public void onProgress(int progress) {
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }

            @Override
            public void onSuccess(File file) {
                downloadingList.remove(url);
                if (listener != null) {
                    listener.onSuccess(file);
                }
            }

            @Override
            public void onFailed() {
                downloadingList.remove(url);
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
        downloader.execute(url);
    }

}
