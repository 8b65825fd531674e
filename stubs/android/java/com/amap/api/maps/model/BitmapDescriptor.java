// Stand-in for AMap's BitmapDescriptor: names a marker icon.
package com.amap.api.maps.model;

public class BitmapDescriptor {
}
