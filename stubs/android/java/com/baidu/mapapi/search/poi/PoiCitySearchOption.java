// Stand-in for the POI search service's city search option: city, keyword and page of a search.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
    String city = "";
    String keyword = "";
    int pageNum;

    public PoiCitySearchOption city(String city) {
        this.city = city == null ? "" : city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }
}
