// Stand-in for the POI search service's place: one place of the POI table (name, address, position, kind).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

public class PoiInfo implements Serializable {
    public enum POITYPE {
        POINT, BUS_STATION, SUBWAY_STATION
    }

    public String name;
    public String address;
    public LatLng location;
    public POITYPE type = POITYPE.POINT;
}
