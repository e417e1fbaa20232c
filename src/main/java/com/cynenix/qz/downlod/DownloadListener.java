/*
 * Callbacks for a file download: progress updates, then either the finished file or a failure.
 */
package com.cynenix.qz.downlod;

import java.io.File;

public interface DownloadListener {
    void onProgress(int progress);

    void onSuccess(File file);

    void onFailed();
}
