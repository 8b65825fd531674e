// Stand-in for AMap's Marker: a marker kept in its AMap's list, with position, icon, anchor and rotation.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Marker {
    private final AMap map;
    private final BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private LatLng position;
    private float rotateAngle;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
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
        this.rotateAngle = rotateAngle;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }
}
