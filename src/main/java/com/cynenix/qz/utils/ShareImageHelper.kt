/*
 * Paints share posters onto a 750px-wide bitmap and writes them to the app cache as JPEG. The two
 * public methods place everything at fixed coordinates through the private helpers. decode turns
 * an optional file into a bitmap, drawImage and drawCircle skip a null bitmap so a missing file
 * just leaves a gap, and save compresses, recycles and returns the path.
 */
package com.cynenix.qz.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.Typeface
import com.cynenix.qz.MyApplication
import java.io.File
import java.io.FileOutputStream

/**
 * 合成分享海报(头像、邀请码、二维码，电影海报时另有影片图和片名)，存为 jpg 并返回其路径。
 */
object ShareImageHelper {

    private const val WIDTH = 750

    /** 应用分享图 */
    fun synthesisMainShareImage(headFile: File?, qrFile: File?, invitationCode: String): String {
        val bitmap = Bitmap.createBitmap(WIDTH, 1100, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.parseColor("#E3C119"))
        drawCircle(canvas, decode(headFile), WIDTH / 2f, 160f, 80f)
        drawText(canvas, "邀请码：$invitationCode", WIDTH / 2f, 330f, 40f, Color.WHITE, Paint.Align.CENTER)
        // The QR square is 400px wide: (750 - 400) / 2 = 175, so it spans x 175 to 575 and y 400
        // to 800.
        drawImage(canvas, decode(qrFile), Rect((WIDTH - 400) / 2, 400, (WIDTH + 400) / 2, 800))
        drawText(canvas, "长按识别二维码，一起来看电影", WIDTH / 2f, 900f, 32f, Color.WHITE, Paint.Align.CENTER)
        return save(bitmap, "share_main")
    }

    /** 电影分享图：上方影片图，下方片名、头像与邀请码、二维码 */
    fun synthesisMovieShareImage(headFile: File?, qrFile: File?, movieFile: File?, movieName: String, invitationCode: String): String {
        val movie = decode(movieFile)
        // Scales the movie image to full width keeping its ratio, e.g. 500x700 becomes 750x1050;
        // with no image the poster is just the 360px footer.
        val movieHeight = if (movie == null) 0 else movie.height * WIDTH / movie.width
        val bitmap = Bitmap.createBitmap(WIDTH, movieHeight + 360, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        drawImage(canvas, movie, Rect(0, 0, WIDTH, movieHeight))
        drawText(canvas, movieName, 40f, movieHeight + 80f, 40f, Color.BLACK, Paint.Align.LEFT)
        drawCircle(canvas, decode(headFile), 90f, movieHeight + 200f, 50f)
        drawText(canvas, "邀请码：$invitationCode", 160f, movieHeight + 212f, 30f, Color.DKGRAY, Paint.Align.LEFT)
        drawImage(canvas, decode(qrFile), Rect(WIDTH - 260, movieHeight + 110, WIDTH - 40, movieHeight + 330))
        return save(bitmap, "share_movie")
    }

    private fun decode(file: File?): Bitmap? = file?.let { BitmapFactory.decodeFile(it.path) }

    private fun drawImage(canvas: Canvas, bitmap: Bitmap?, dst: Rect) {
        bitmap?.let { canvas.drawBitmap(it, null, dst, Paint(Paint.FILTER_BITMAP_FLAG)) }
    }

    private fun drawCircle(canvas: Canvas, bitmap: Bitmap?, cx: Float, cy: Float, radius: Float) {
        bitmap ?: return
        val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // The shorter side is scaled to the diameter: a 200x300 avatar with radius 80 gets scale
        // 0.8, becomes 160x240 and is centred, so the circle shows its middle.
        val scale = 2 * radius / Math.min(bitmap.width, bitmap.height)
        shader.setLocalMatrix(Matrix().apply {
            setScale(scale, scale)
            postTranslate(cx - bitmap.width * scale / 2, cy - bitmap.height * scale / 2)
        })
        canvas.drawCircle(cx, cy, radius, Paint(Paint.ANTI_ALIAS_FLAG).apply { this.shader = shader })
    }

    private fun drawText(canvas: Canvas, text: String, x: Float, y: Float, size: Float, color: Int, align: Paint.Align) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = size
            this.color = color
            textAlign = align
            typeface = Typeface.DEFAULT_BOLD
        }
        // y is the baseline, so the glyphs sit above it; with CENTER alignment x marks the text's
        // middle.
        canvas.drawText(text, x, y, paint)
    }

    private fun save(bitmap: Bitmap, name: String): String {
        val app = MyApplication.appInstance()
        // Falls back to the internal cache without external storage; the fixed name means each
        // call overwrites the previous poster of that kind.
        val file = File(app.externalCacheDir ?: app.cacheDir, "$name.jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        bitmap.recycle()
        return file.absolutePath
    }
}
