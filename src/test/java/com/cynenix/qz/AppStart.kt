package com.cynenix.qz

import android.graphics.Bitmap
import android.graphics.Canvas
import android.Manifest
import android.location.Location
import android.location.LocationManager
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start (README): the stand-in backend on 127.0.0.1, then MainActivity through MyApplication
 * as Android launches it; prints what the first screen shows and saves it as target/start-screen.png.
 * Not part of the test suite: run with `mvn -B test -Dtest=AppStart`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart : AppTest() {
    @Test
    fun start() {
        println("[start] backend on http://127.0.0.1:${backend.port}/")
        // the host's part: location permission granted and a GPS fix in 上海
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val gps = Location(LocationManager.GPS_PROVIDER).apply { longitude = 121.47; latitude = 31.23; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(gps)
        val main = launch(MainActivity::class.java)
        idle(3000)
        val root = main.window.decorView
        println("[start] first screen: " + screen(main))
        val png = File("target/start-screen.png")
        Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also {
            root.draw(Canvas(it))
            png.outputStream().use { out -> it.compress(Bitmap.CompressFormat.PNG, 100, out) }
        }
        println("[start] screenshot: ${png.absolutePath}")
    }
}
