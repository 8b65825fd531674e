/*
 * Draws one AMap driving route as a single polyline running from the start point through every
 * step's points to the end point, then adds start and end markers through its RouteOverlay parent.
 */
package selrinix.schundaudriver.widget;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

import selrinix.schundaudriver.tools.AMapUtil;

/**
 * 驾车路线图层
 */
public class DrivingRouteOverLay extends RouteOverlay {
    private static final int ROUTE_COLOR = Color.parseColor("#537edc");
    private static final float ROUTE_WIDTH = 18f;
    private DrivePath drivePath;

    public DrivingRouteOverLay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPointList) {
        super(context, amap);
        drivePath = path;
        // startPoint and endPoint are fields inherited from RouteOverlay, and they are set here
        // before addToMap uses them.
        startPoint = AMapUtil.convertToLatLng(start);
        endPoint = AMapUtil.convertToLatLng(end);
    }

    public void setIsColorfulline(boolean iscolorfulline) {
    }

    /**
     * Each call builds a fresh point list and adds another polyline; with no steps, the line runs
     * straight from start to end.
     */
    public void addToMap() {
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(startPoint);
        for (DriveStep step : drivePath.getSteps()) {
            List<LatLng> stepPoints = AMapUtil.convertArrList(step.getPolyline());
            points.addAll(stepPoints);
        }
        points.add(endPoint);
        addPolyLine(new PolylineOptions().addAll(points).width(ROUTE_WIDTH)
                .color(ROUTE_COLOR));
        addStartAndEndMarker();
    }
}
