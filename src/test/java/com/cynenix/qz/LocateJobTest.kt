/*
 * Drives MainActivity under Robolectric to check how the current city is chosen at start. With
 * coarse location granted and a simulated GPS fix, the city label and UserManager.currentCity
 * should become 成都. With the permission denied, or with no fix at all, the label should stay at
 * 北京, and a denial also shows an explanatory toast. The helper fix feeds a position through the
 * shadow LocationManager, and noFix clears the last known position after every test.
 */
package com.cynenix.qz

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.widget.TextView
import com.cynenix.qz.common.user.UserManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** At start the app locates the user and sets the nearest city as the current one. */
class LocateJobTest : AppTest() {
    private fun fix(lon: Double, lat: Double) {
        val gps = Location(LocationManager.GPS_PROVIDER).apply { longitude = lon; latitude = lat; time = System.currentTimeMillis() }
        // simulateLocation records the fix as the GPS provider's last known location and also
        // hands it to any registered listeners.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(gps)
    }

    /** The app's location client is built once, on the first Application of a run: leave it without a fix. */
    @After
    fun noFix() = shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null)

    @Test
    fun locatesNearestCityAtStart() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        fix(104.07, 30.57)
        val main = launch(MainActivity::class.java)
        val city = main.findViewById<TextView>(R.id.tv_location)
        // The city comes back from a network call, so the label is polled until it changes rather
        // than read once.
        waitFor("成都") { city.text == "成都" }
        assertEquals("成都", UserManager.currentCity.name)
    }

    @Test
    fun staysInBeijingWithoutLocationPermission() {
        fix(104.07, 30.57)
        val main = launch(MainActivity::class.java)
        // No system dialog is shown here, so the denial is delivered straight to the activity's
        // permission callback.
        main.onRequestPermissionsResult(0, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertEquals("拒绝获取位置信息，默认位置为北京。请到应用权限管理中心打开", shownToast())
        assertEquals("北京", main.findViewById<TextView>(R.id.tv_location).text)
    }

    @Test
    fun failedFixKeepsTheDefaultCity() {
        // Clears the fix that the app's own location holder kept from an earlier test, so only a
        // new fix could fill it again.
        com.cynenix.qz.third.lbs.LocationManager.mLocation = null
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val main = launch(MainActivity::class.java)
        idle(1000)
        assertNull(com.cynenix.qz.third.lbs.LocationManager.mLocation)
        assertEquals("北京", main.findViewById<TextView>(R.id.tv_location).text)
    }
}
