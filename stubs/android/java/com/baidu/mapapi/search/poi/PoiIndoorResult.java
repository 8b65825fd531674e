// Stand-in for the POI search service's indoor result: named by the listener; no indoor search is made.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
