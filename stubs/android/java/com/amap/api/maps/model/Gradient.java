// Stand-in for AMap's heat-map Gradient: colours paired with start points on the density scale 0..1.
package com.amap.api.maps.model;

public class Gradient {
    public Gradient(int[] colors, float[] startPoints) {
    }
}
