// Stand-in for AMap's AMapLocation: an Android Location with an error code (0 = success); address, POI name and district are its coordinates as text.
package com.amap.api.location;

import android.location.Location;

import java.util.Locale;

public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo;

    public AMapLocation(Location location) {
        super(location);
        errorCode = 0;
        errorInfo = "success";
    }

    AMapLocation(String provider, int errorCode, String errorInfo) {
        super(provider);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** No geocoder here: the address is the coordinates as text ("lat,lng"), empty on error. */
    public String getAddress() {
        return errorCode == 0 ? String.format(Locale.US, "%.6f,%.6f", getLatitude(), getLongitude()) : "";
    }

    public String getPoiName() {
        return getAddress();
    }

    public String getDistrict() {
        return getAddress();
    }
}
