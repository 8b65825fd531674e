// Stand-in for AMap's Marker: a marker kept in its AMap's list, with its position.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Marker {
    private final AMap map;
    private LatLng position;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        position = options.position;
    }

    public void remove() {
        map.markers.remove(this);
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setRotateAngle(float rotateAngle) {
    }
}
