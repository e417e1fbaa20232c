/*
 * Saves a bitmap as a quality-100 JPEG in the shared Pictures folder, then asks the media scanner
 * to index it; false comes back only for a null bitmap or a folder that can't be created.
 */
package com.cynenix.qz.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import java.io.File
import java.io.FileOutputStream

object ImageUtil {

    /**
     * 把图片存到系统相册目录(Pictures)并通知媒体库扫描，返回是否成功。
     */
    fun saveBmp2Gallery(context: Context, bmp: Bitmap?, fileName: String): Boolean {
        bmp ?: return false
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        if (!dir.exists() && !dir.mkdirs()) return false
        val file = File(dir, fileName)
        // use closes the stream even if compress throws; a file of the same name is overwritten.
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
        return true
    }
}
