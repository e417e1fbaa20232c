// Stand-in for AMap's location SDK AMapLocationClient: one fix from the device's last known GPS
// (else network) location, delivered on the main looper; with no fix, a failed one (error code 13,
// no position, no address).
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Unlike the AMap SDK, which keeps reporting fixes unless once-location is set and gives GCJ-02
 * coordinates inside China, startLocation posts one delivery of Android's own last-known fix,
 * unshifted, and reads only the address flag of the option.
 */
public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable deliver = this::deliver;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.post(deliver);
    }

    public void stopLocation() {
        handler.removeCallbacks(deliver);
    }

    private void deliver() {
        Location fix = lastFix();
        if (listener == null) return;
        if (fix == null) {
            AMapLocation failed = new AMapLocation(new Location("lbs"));
            failed.errorCode = 13;
            failed.address = null;
            listener.onLocationChanged(failed);
            return;
        }
        AMapLocation location = new AMapLocation(fix);
        location.gpsAccuracyStatus = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? 1 : -1;
        location.address = option.isNeedAddress() ? address(fix) : "";
        listener.onLocationChanged(location);
    }

    private Location lastFix() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return fix != null ? fix : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** 地址：Geocoder 有答复时取其首行，否则为 "纬度,经度"。 */
    private String address(Location fix) {
        try {
            List<Address> list = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (list != null && !list.isEmpty() && list.get(0).getAddressLine(0) != null) {
                return list.get(0).getAddressLine(0);
            }
        } catch (Exception ignored) {
        }
        return fix.getLatitude() + "," + fix.getLongitude();
    }
}
