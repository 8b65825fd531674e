// Stand-in for AMap's Polyline: a line kept in its AMap's list, with its points.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final AMap map;
    private final List<LatLng> points;

    public Polyline(AMap map, PolylineOptions options) {
        this.map = map;
        points = new ArrayList<LatLng>(options.points);
    }

    public void remove() {
        map.polylines.remove(this);
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
