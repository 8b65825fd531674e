// Stand-in for AMap's RegeocodeResult: only named by the geocode listener; no reverse geocode is run here.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
