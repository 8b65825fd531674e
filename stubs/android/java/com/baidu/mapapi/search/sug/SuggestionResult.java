// Stand-in for the POI search service's suggestion result: named by the listener; no suggestion is requested.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {
}
