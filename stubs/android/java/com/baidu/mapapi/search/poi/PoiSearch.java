// Stand-in for the POI search service's city search: matches the keyword against a small table of places in 北京.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PoiSearch {
    private static final String CITY = "北京";
    private static final int PAGE_SIZE = 10;
    // name, address, latitude, longitude, kind (P place, B bus station, S subway station)
    private static final String[][] PLACES = {
            {"天安门", "东城区东长安街", "39.915119", "116.403963", "P"},
            {"北京站", "东城区毛家湾胡同甲13号", "39.909019", "116.434307", "P"},
            {"北京西站", "丰台区莲花池东路118号", "39.896323", "116.327021", "P"},
            {"北京南站", "丰台区永外大街车站路12号", "39.865246", "116.378595", "P"},
            {"首都国际机场", "顺义区首都机场路", "40.079956", "116.603104", "P"},
            {"王府井步行街", "东城区王府井大街", "39.915026", "116.411004", "P"},
            {"国贸商城", "朝阳区建国门外大街1号", "39.908808", "116.460213", "P"},
            {"三里屯太古里", "朝阳区三里屯路19号", "39.933413", "116.454468", "P"},
            {"中关村", "海淀区中关村大街", "39.983712", "116.316374", "P"},
            {"颐和园", "海淀区新建宫门路19号", "39.999948", "116.275543", "P"},
            {"西单", "西城区西单北大街", "39.907402", "116.374218", "S"},
            {"前门", "东城区前门大街", "39.899626", "116.397505", "B"},
    };

    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Baidu queries its online service; this matches the keyword, ignoring case, against the fixed
     * table, only for an empty city or one starting with 北京, and keeps at most the first ten
     * places.
     */
    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        String key = option.keyword.toLowerCase(Locale.ROOT);
        if (option.city.isEmpty() || option.city.startsWith(CITY)) {
            for (String[] p : PLACES) {
                if (!key.isEmpty() && (p[0].toLowerCase(Locale.ROOT).contains(key) || p[1].toLowerCase(Locale.ROOT).contains(key))) {
                    PoiInfo info = new PoiInfo();
                    info.name = p[0];
                    info.address = p[1];
                    info.location = new LatLng(Double.parseDouble(p[2]), Double.parseDouble(p[3]));
                    info.type = "B".equals(p[4]) ? PoiInfo.POITYPE.BUS_STATION
                            : "S".equals(p[4]) ? PoiInfo.POITYPE.SUBWAY_STATION : PoiInfo.POITYPE.POINT;
                    found.add(info);
                }
            }
        }
        final PoiResult result = new PoiResult(new ArrayList<>(found.subList(0, Math.min(PAGE_SIZE, found.size()))));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
