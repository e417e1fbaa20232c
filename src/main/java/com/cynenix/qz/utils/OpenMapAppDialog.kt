/*
 * Shows a popup with three map-app choices and a cancel button, and each choice opens that app's
 * route screen to toLatLng, which is treated as a Baidu bd09 coordinate. openMapToDaoHan first
 * uses isInstalled to check that the package exists, then builds an app-specific URI. The Baidu
 * URI passes the coordinate unchanged, while Tencent and Gaode receive it converted through
 * convertBaiduToAmap. If no activity handles the intent, the toast shows the message set for that
 * app before the launch.
 */
package com.cynenix.qz.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.amap.api.maps2d.model.LatLng
import com.blankj.utilcode.util.ToastUtils
import com.cynenix.qz.R
import razerdp.basepopup.BasePopupWindow

/**
 * @title: 选择地图打开方式
 */
class OpenMapAppDialog(private val context: Context, private val toLatLng: LatLng) : BasePopupWindow(context) {
    /**
     * These package names serve both as click keys and as the packages checked for installation.
     */
    companion object {
        const val PACKAGE_NAME_BAIDU = "com.baidu.BaiduMap"
        const val PACKAGE_NAME_GAODE = "com.autonavi.minimap"
        const val PACKAGE_NAME_TENGXUN = "com.tencent.map"
    }

    init {
        setContentView(R.layout.pop_third_map)
        // Each button passes its package constant, which drives both the install check and the
        // choice of URI branch.
        findViewById<View>(R.id.bdMap).setOnClickListener {

            openMapToDaoHan(PACKAGE_NAME_BAIDU, toLatLng, context)
        }
        findViewById<View>(R.id.gdMap).setOnClickListener {
            openMapToDaoHan(PACKAGE_NAME_GAODE, toLatLng, context)
        }
        findViewById<View>(R.id.txMap).setOnClickListener {
            openMapToDaoHan(PACKAGE_NAME_TENGXUN, toLatLng, context)
        }
        findViewById<View>(R.id.cancel).setOnClickListener {
            dismissWithOutAnimate()
        }

    }

    private fun isInstalled(packageName: String): Boolean {
        // An app counts as installed when the package manager knows its package.
        return try {
            // Flag 0 asks for no extra package details, since only whether the lookup succeeds
            // matters.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private fun openMapToDaoHan(packageName: String, toLatLng: LatLng, context: Context?) {
        if (!isInstalled(packageName)) {
            ToastUtils.showShort("未安装该应用")
            return
        }
        // Each branch sets this before startActivity, so the catch below shows the message for the
        // app that failed to launch.
        var toastMsg: String? = null
        try {
            when (packageName) {
                PACKAGE_NAME_TENGXUN -> {
                    toastMsg = "手机未安装腾讯地图APP"
                    val intent = Intent()
                    // Tencent's tocoord receives the converted point rather than the raw Baidu
                    // coordinate.
                    val latLng: DPoint = convertBaiduToAmap(context!!, toLatLng)

                    intent.data = Uri.parse("qqmap://map/routeplan?type=walk&to=目的地&tocoord="
                            + latLng.latitude + "," + latLng.longitude + "&policy=1&referer=myapp")
                    context?.startActivity(intent)
                }
                PACKAGE_NAME_BAIDU -> {
                    toastMsg = "手机未安装百度地图APP"
                    val intent = Intent()
                    // Baidu receives the original coordinate because coord_type=bd09ll declares it
                    // in Baidu format, and the route mode is driving, unlike Tencent's walk route.
                    intent.data = Uri.parse("baidumap://map/direction?destination=latlng:${toLatLng.latitude},${toLatLng.longitude}|name:目的地" + // 终点
                            "&coord_type=bd09ll&mode=driving")
                    context?.startActivity(intent)
                }
                PACKAGE_NAME_GAODE -> {
                    toastMsg = "手机未安装高德地图APP"
                    val intent = Intent()
                    // Setting the package limits intent resolution to the Gaode app itself.
                    intent.`package` = PACKAGE_NAME_GAODE
                    intent.action = Intent.ACTION_VIEW
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    val latLng: DPoint = convertBaiduToAmap(context!!, toLatLng)
                    val locationStr = "androidamap://route?sourceApplication=" + context.getString(R.string.app_name) +
                            "&dlat=" + latLng.latitude + "&dlon=" + latLng.longitude + "&dname=目的地" +  //终点
                            "&dev=0&t=0"
                    intent.data = Uri.parse(locationStr)
                    context?.startActivity(intent)
                }
            }
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showShort(toastMsg)
        }
    }


    /**
     * 把百度坐标系统 bd09经纬度坐标转换成高德坐标
     *
     * @param latlng 待转换坐标
     */
    fun convertBaiduToAmap(context: Context, latlng: LatLng): DPoint {
        // The converter is told the source is BAIDU, and convert() returns the point in AMap's
        // coordinate system.
        val converter = CoordinateConverter(context).from(CoordinateConverter.CoordType.BAIDU)
        val desLatLng = DPoint(latlng.latitude, latlng.longitude)
        return converter.coord(desLatLng).convert()
    }
}
