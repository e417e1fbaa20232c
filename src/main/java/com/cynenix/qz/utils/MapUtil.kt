/*
 * Starts route planning in an installed map app chosen by its package name, and converts GPS
 * coordinates into the AMap coordinate system. A package name not in the list does nothing. If the
 * target app cannot handle the intent, the ActivityNotFoundException is caught and the call ends
 * silently.
 */
package com.cynenix.qz.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.amap.api.maps2d.model.LatLng
import com.cynenix.qz.R

class MapUtil {

    fun openMapToDaoHan(packageName: String, toLatLng: LatLng, context: Context) {
        try {
            when (packageName) {
                "com.baidu.BaiduMap" -> {
                    val intent = Intent()
                    //根据自己的需求定制参数
                    intent.data =
                        Uri.parse("baidumap://map/direction?destination=latlng:" + toLatLng.latitude + "," + toLatLng.longitude + "|name:" + "目的地" + "&coord_type=bd09ll&mode=driving")
                    context.startActivity(intent)
                }
                "com.tencent.map" -> {
                    val intent = Intent()
                    val latLng: DPoint = convertGpsToAmap(context, toLatLng)
                    // The converted coordinate is sent, and a walking route is requested.
                    intent.data =
                        Uri.parse("qqmap://map/routeplan?type=walk&to=目的地&tocoord=${latLng.latitude},${latLng.longitude}&policy=1&referer=myapp")
                    context.startActivity(intent)
                }
                "com.autonavi.minimap" -> {
                    val intent = Intent()
                    //此种Uri常用，作用时可直接在高德地图中进行路线规划
                    intent.setPackage("com.autonavi.minimap");
                    intent.action = Intent.ACTION_VIEW;
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    val latLng: DPoint = convertGpsToAmap(context, toLatLng)
                    intent.data =
                        Uri.parse("androidamap://route?sourceApplication=${context.resources.getString(R.string.app_name)}&dlat=${latLng.latitude}&dlon=${latLng.longitude}&dname=目的地&dev=0&t=0")
                    context.startActivity(intent)
                }
            }
        } catch (e: ActivityNotFoundException) {

        }
    }


    /**
     *
     * 将GPS坐标转换为高德地图坐标系
     * 使用高德定位SDK提供的坐标系转换功能，可以将BD09LL（百度地图坐标系）、BD09MC （百度墨卡托坐标系）、GCJ02（国测局加密坐标系）、WGS84（GPS设备直接返回的坐标系）的坐标值转换为高德地图对应的坐标系。
     */

    fun convertGpsToAmap(context: Context, latlng: LatLng): DPoint {
        // A new converter is made on each call. The source type and the coordinate must both be
        // set before convert() is called.
        val converter = CoordinateConverter(context)
        // CoordType.GPS 待转换坐标类型
        converter.from(CoordinateConverter.CoordType.GPS)
        // sourceLatLng待转换坐标
        converter.coord(DPoint(latlng.latitude, latlng.longitude))
        return converter.convert()
    }

}
