/*
 * Manages an image cache folder, qz_image, under external storage. It creates the folder, returns
 * fixed or timestamped file paths inside it, measures its size and empties it. newShareFile,
 * getDefaultFile and getRecordFile delete any old file and create an empty one, so callers always
 * get an empty file. Sizes are summed in bytes and shown as megabytes by getMbSize.
 */
package com.cynenix.qz.third.share

import android.os.Environment
import java.io.File
import java.io.IOException
import java.math.BigDecimal

object FileManager {

    val IMAGE_PATH = Environment.getExternalStorageDirectory().path + "/qz_image/"

    /**
     * mkdir makes only this last folder. Call this before the file creators below, because
     * createNewFile throws IOException when the folder is missing.
     */
    fun initImageCacheDir() {
        val imgDirFile = File(IMAGE_PATH)
        if (!imgDirFile.exists()) {
            imgDirFile.mkdir()
        }
    }


    // 分享图片
    fun getShareFile(): File {
        // Only builds the path; unlike newShareFile it neither deletes nor creates the file.
        return File(IMAGE_PATH + "/share.png")
    }

    // 二维码图片
    fun getQRCodeFilePath(): String {
        return IMAGE_PATH + "/qrcode.png"
    }

    fun getProduceImgFilePath(): String {
        return IMAGE_PATH + "/SaveImg"
    }

    @Throws(IOException::class)
    fun newShareFile(): File {
        val shareFile = File(IMAGE_PATH + "/share.png")
        if (shareFile.exists()) {
            shareFile.delete()
        }
        shareFile.createNewFile()
        return shareFile
    }

    // 默认图片
    @Throws(IOException::class)
    fun getDefaultFile(): File {
        val file = File(IMAGE_PATH + "/default.png")
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()
        return file
    }

    @Throws(IOException::class)
    fun getRecordFile(): File {
        // The millisecond timestamp gives each recording its own name.
        val file = File(IMAGE_PATH + "/default_record" + System.currentTimeMillis() + ".mp4")
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()
        return file
    }

    /**
     * 获取文件大小
     */
    fun getImageCacheSize(): Long {
        val imgDirFile = File(IMAGE_PATH)
        if (imgDirFile.exists()) {
            // Walks every subfolder and adds file lengths in bytes; folders add nothing.
            return imgDirFile.walk().filter { it.isFile }.sumOf { it.length() }
        }
        return 0L
    }

    /**
     * 清除缓存目录下的垃圾
     */
    fun clearImageCache() {
        val imgDirFile = File(IMAGE_PATH)
        if (imgDirFile.exists() && imgDirFile.isDirectory) {
            deleteFile(imgDirFile)
            // deleteFile also removes the folder itself once its files are gone, so it is made
            // again here.
            initImageCacheDir()
        }
    }

    /**
     * 递归删除文件
     */
    private fun deleteFile(file: File) {
        if (file.isDirectory) {
            val files = file.listFiles()
            // An empty folder returns here without being deleted. A null listing is treated the
            // same way.
            if (files == null || files.isEmpty()) {
                return
            } else {
                files.forEach {
                    deleteFile(it)
                }
                file.delete()
            }
        } else {
            if (file.exists()) {
                file.delete()
            }
        }
    }

    /**
     * B转化为Mb
     */
    fun getMbSize(size: Double): String {
        val mbSize = size / 1024 / 1024
        // Example: 1572864 bytes gives 1.5, which is scaled to 1.50 and returned as 1.50MB.
        val resMbSize = BigDecimal(mbSize.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
        return resMbSize + "MB"
    }


}
