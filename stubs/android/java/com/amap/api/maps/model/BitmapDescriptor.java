// Stand-in for AMap's BitmapDescriptor: names a marker icon (a drawable resource id, or a default pin of a hue).
package com.amap.api.maps.model;

public class BitmapDescriptor {
    private final int resourceId;
    private final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }

    /** 0 for a default pin. */
    public int getResourceId() {
        return resourceId;
    }

    /** NaN for a resource icon. */
    public float getHue() {
        return hue;
    }
}
