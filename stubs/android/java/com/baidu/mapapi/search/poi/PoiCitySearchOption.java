// Stand-in for the POI search service's city search option: city and keyword of a search.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
    String city = "";
    String keyword = "";

    public PoiCitySearchOption city(String city) {
        this.city = city == null ? "" : city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        return this;
    }
}
