package com.cynenix.qz.downlod;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把一张图片下载到缓存目录，进度与结果回调给 DownloadListener(主线程)。
 */
public class ImageDownloader extends AsyncTask<String, Integer, File> {

    private final File mDir;
    private final DownloadListener mListener;

    public ImageDownloader(Context context, DownloadListener listener) {
        mDir = new File(context.getCacheDir(), "download");
        mListener = listener;
    }

    @Override
    protected File doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            if (!mDir.exists()) mDir.mkdirs();
            File file = new File(mDir, Integer.toHexString(urls[0].hashCode()) + ".img");
            long total = connection.getContentLength(), done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) publishProgress((int) (done * 100 / total));
                }
            }
            return file;
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        mListener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        if (file != null) {
            mListener.onSuccess(file);
        } else {
            mListener.onFailed();
        }
    }
}
