// Stand-in for AMap's GeocodeResult: only named by the geocode listener; no geocode is run here.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
