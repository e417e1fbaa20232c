/*
 * Wraps one lazily built AMap location client to get a single position fix and hand it to a
 * callback as a Location. Either start method stops any running request, restarts the client and
 * attaches a listener. That listener skips failed fixes, converts the first good one, calls the
 * callback and stops the client. Both methods share the one client, so starting one stops the
 * request of the other. Only startOnceListener also keeps the result in mLocation.
 */
package com.cynenix.qz.third.lbs

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.cynenix.qz.MyApplication

object LocationManager{

    /**
     * Built on first use with the application context. It uses high-accuracy mode, address lookup,
     * mock positions allowed, a 20000 ms HTTP timeout and a one-shot request.
     */
    private val mLocationClient: AMapLocationClient by lazy {
        val mLocationClient = AMapLocationClient(MyApplication.appInstance())
        val mLocationOption = AMapLocationClientOption()
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        mLocationOption.isNeedAddress = true
        mLocationOption.isMockEnable = true
        mLocationOption.httpTimeOut = 20000
        mLocationOption.isOnceLocation = true
        mLocationClient.setLocationOption(mLocationOption)
        mLocationClient
    }
    /**
     * Last fix from startOnceListener. It is null until that method's first successful fix, and
     * startLoopListener never sets it.
     */
    var mLocation: Location? = null

    fun startLoopListener(callback: ((location: Location) -> Unit)){
        // Stopping first ends any request still running, so each call starts a fresh fix.
        mLocationClient.stopLocation()
        mLocationClient.startLocation()
        mLocationClient.setLocationListener {
            // A failed fix (errorCode not 0) has no position and is not delivered.
            if (it.errorCode != 0) return@setLocationListener
            val location = Location(
                    it.gpsAccuracyStatus.toString(),
                    it.longitude,
                    it.latitude,
                    it.address
            )
            callback(location)
            // Stopping right after delivery keeps the callback to one run per start.
            mLocationClient.stopLocation()
        }
    }

    /**
     * 单次监听
     */
    fun startOnceListener(callback: ((location: Location) -> Unit)){
        mLocationClient.stopLocation()
        mLocationClient.startLocation()
        mLocationClient.setLocationListener {
            if (it.errorCode != 0) return@setLocationListener
            mLocation =  Location(
                    it.gpsAccuracyStatus.toString(),
                    it.longitude,
                    it.latitude,
                    it.address
            )
            // mLocation was assigned a non-null value just above.
            callback(mLocation!!)
            mLocationClient.stopLocation()
        }

    }


}
