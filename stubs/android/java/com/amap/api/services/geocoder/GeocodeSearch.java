// Stand-in for AMap's GeocodeSearch: holds the listener; the app starts no (reverse) geocode query, so none is answered.
package com.amap.api.services.geocoder;

import android.content.Context;

public class GeocodeSearch {
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int code);
    }
}
