// Stand-in for AMap's GeocodeSearch: takes the listener; the app starts no (reverse) geocode query, so none is answered.
package com.amap.api.services.geocoder;

import android.content.Context;

public class GeocodeSearch {
    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int code);
    }
}
