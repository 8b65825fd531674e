// Stand-in for AMap's map controller: keeps the added overlays in public lists, records the camera, and activates the LocationSource.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public final List<Marker> markers = new ArrayList<Marker>();
    public final List<Circle> circles = new ArrayList<Circle>();
    public final List<Polyline> polylines = new ArrayList<Polyline>();
    public final List<TileOverlayOptions> tileOverlays = new ArrayList<TileOverlayOptions>();
    public LatLng cameraTarget;
    public float cameraZoom = 10f;
    private final UiSettings uiSettings = new UiSettings();
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    /**
     * Locations given to this listener are dropped in this stub. AMap draws them as the
     * my-location dot.
     */
    private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
        }
    };

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The source is switched off and back on around the swap. The old source is deactivated and
     * the new one is activated only if my-location was on.
     */
    public void setLocationSource(LocationSource source) {
        boolean enabled = myLocationEnabled;
        setMyLocationEnabled(false);
        locationSource = source;
        setMyLocationEnabled(enabled);
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource != null && enabled != myLocationEnabled) {
            if (enabled) {
                locationSource.activate(myLocationListener);
            } else {
                locationSource.deactivate();
            }
        }
        myLocationEnabled = enabled;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            // For bounds, this stub only centres on the midpoint of the corners and keeps the
            // zoom. AMap also picks a zoom that fits the bounds.
            cameraTarget = new LatLng((update.bounds.southwest.latitude + update.bounds.northeast.latitude) / 2,
                    (update.bounds.southwest.longitude + update.bounds.northeast.longitude) / 2);
        } else {
            cameraTarget = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            cameraZoom = update.zoom;
        }
    }

    /** Nothing is drawn, so the animation ends at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        circles.add(circle);
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        // Only the options are kept in `tileOverlays`, not the returned `TileOverlay`.
        tileOverlays.add(options);
        return new TileOverlay(this, options);
    }

    public void clear() {
        markers.clear();
        circles.clear();
        polylines.clear();
        tileOverlays.clear();
    }

    void destroy() {
        setMyLocationEnabled(false);
        clear();
    }
}
