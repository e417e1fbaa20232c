// Stand-in for AMap's location SDK AMapLocation: an android.location.Location with an address, a
// GPS accuracy status (1 good, -1 unknown) and an error code (0 for a fix).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    int gpsAccuracyStatus = -1;
    String address = "";
    int errorCode;

    public AMapLocation(Location fix) {
        super(fix);
    }

    public int getGpsAccuracyStatus() { return gpsAccuracyStatus; }

    public String getAddress() { return address; }

    public int getErrorCode() { return errorCode; }
}
