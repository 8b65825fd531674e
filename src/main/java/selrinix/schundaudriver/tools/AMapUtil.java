/*
 * Converts AMap search-result coordinates into map coordinates and turns durations in seconds and
 * distances in metres into short Chinese display texts.
 */
package selrinix.schundaudriver.tools;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 地图工具：坐标转换，时间与距离的显示文字
 */
public class AMapUtil {

    public static LatLng convertToLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * Keeps the input order and returns a new list; an empty input gives an empty list.
     */
    public static List<LatLng> convertArrList(List<LatLonPoint> points) {
        List<LatLng> latLngs = new ArrayList<LatLng>();
        for (LatLonPoint point : points) {
            latLngs.add(convertToLatLng(point));
        }
        return latLngs;
    }

    /**
     * Seconds as text: 3700 gives "1小时1分钟", 125 gives "2分钟", 45 gives "45秒".
     */
    public static String getFriendlyTime(int second) {
        if (second >= 3600) {
            // Leftover seconds are dropped, so 3659 gives "1小时0分钟".
            return second / 3600 + "小时" + second % 3600 / 60 + "分钟";
        }
        if (second >= 60) {
            return second / 60 + "分钟";
        }
        return second + "秒";
    }

    /**
     * Metres as text: 12345 gives "12公里", 2345 gives "2.3公里", 345 gives "345米".
     */
    public static String getFriendlyLength(int lenMeter) {
        if (lenMeter >= 10000) {
            // Integer division truncates, so 19999 gives "19公里".
            return lenMeter / 1000 + "公里";
        }
        if (lenMeter >= 1000) {
            // Rounds to one decimal, so 9999 gives "10.0公里".
            return String.format(Locale.CHINA, "%.1f公里", lenMeter / 1000f);
        }
        return lenMeter + "米";
    }
}
