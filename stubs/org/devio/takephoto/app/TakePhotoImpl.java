// Stand-in for TakePhoto 4.1's TakePhotoImpl (not served here; camera and gallery are a device): both
// "capture" and "gallery" take the newest image in the app's external Pictures folder
// (getExternalFilesDir(DIRECTORY_PICTURES), which a run fills), crop it centred to the CropOptions
// aspect, write it as JPEG to the output Uri and report takeSuccess with that path; takeCancel when the
// folder holds no image, takeFail when it cannot be read or written.
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {
    private final Activity mActivity;
    private final TakeResultListener mListener;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        take(outPutUri, options);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        take(outPutUri, options);
    }

    private void take(Uri outPutUri, CropOptions options) {
        File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = dir == null ? null : dir.listFiles(File::isFile);
        File newest = null;
        if (files != null) for (File f : files) if (newest == null || f.lastModified() > newest.lastModified()) newest = f;
        if (newest == null) {
            mListener.takeCancel();
            return;
        }
        Bitmap src = BitmapFactory.decodeFile(newest.getPath());
        if (src == null) {
            mListener.takeFail(TResult.of(TImage.of(newest.getPath())), "无法读取图片");
            return;
        }
        int w = src.getWidth(), h = src.getHeight(), cw = w, ch = h;
        if (options.getAspectX() > 0 && options.getAspectY() > 0) {
            ch = (int) ((long) w * options.getAspectY() / options.getAspectX());
            if (ch > h) {
                ch = h;
                cw = (int) ((long) h * options.getAspectX() / options.getAspectY());
            }
        }
        Bitmap crop = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, Math.max(cw, 1), Math.max(ch, 1));
        try (OutputStream out = mActivity.getContentResolver().openOutputStream(outPutUri)) {
            crop.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException | RuntimeException e) {
            mListener.takeFail(TResult.of(TImage.of(newest.getPath())), "图片保存失败：" + e.getMessage());
            return;
        }
        mListener.takeSuccess(TResult.of(TImage.of(outPutUri.getPath())));
    }

    /** 图片在调用时当场取得，没有要恢复、保存或等待的状态 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
