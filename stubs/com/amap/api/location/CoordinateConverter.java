// Stand-in for AMap's location SDK CoordinateConverter: WGS-84 (GPS) or BD-09 (Baidu) to GCJ-02 (AMap),
// by the publicly documented formulas; WGS-84 points outside China stay unchanged.
package com.amap.api.location;

import android.content.Context;

/**
 * The SDK's CoordType also has MAPBAR, MAPABC, SOSOMAP, ALIYUN and GOOGLE, and its convert
 * declares throws Exception; this stub has two types and no checked exception.
 */
public class CoordinateConverter {
    public enum CoordType { BAIDU, GPS }

    private static final double A = 6378245.0, EE = 0.00669342162296594323;
    private CoordType type = CoordType.GPS;
    private DPoint point;

    public CoordinateConverter(Context context) {
    }

    public CoordinateConverter from(CoordType type) {
        this.type = type;
        return this;
    }

    public CoordinateConverter coord(DPoint point) {
        this.point = point;
        return this;
    }

    public DPoint convert() {
        double lat = point.getLatitude(), lon = point.getLongitude();
        if (type == CoordType.BAIDU) {
            double x = lon - 0.0065, y = lat - 0.006, xPi = Math.PI * 3000.0 / 180.0;
            double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
            double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
            return new DPoint(z * Math.sin(theta), z * Math.cos(theta));
        }
        if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) return point;
        double dLat = shiftLat(lon - 105.0, lat - 35.0), dLon = shiftLon(lon - 105.0, lat - 35.0);
        double rad = lat / 180.0 * Math.PI, magic = 1 - EE * Math.sin(rad) * Math.sin(rad);
        dLat = dLat * 180.0 / ((A * (1 - EE)) / (magic * Math.sqrt(magic)) * Math.PI);
        dLon = dLon * 180.0 / (A / Math.sqrt(magic) * Math.cos(rad) * Math.PI);
        return new DPoint(lat + dLat, lon + dLon);
    }

    private static double shiftLat(double x, double y) {
        double r = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        r += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        r += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        return r + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
    }

    private static double shiftLon(double x, double y) {
        double r = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        r += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        r += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        return r + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
    }
}
