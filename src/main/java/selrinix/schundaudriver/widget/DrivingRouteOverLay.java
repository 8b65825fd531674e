package selrinix.schundaudriver.widget;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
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
    /**
     * The path carries no traffic data, so a colourful line shows all of it as smooth traffic.
     */
    private static final int SMOOTH_COLOR = Color.parseColor("#00b955");
    private static final float ROUTE_WIDTH = 18f;
    private DrivePath drivePath;
    private List<LatLonPoint> throughPointList;
    private boolean isColorfulline = true;

    public DrivingRouteOverLay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPointList) {
        super(context, amap);
        drivePath = path;
        startPoint = AMapUtil.convertToLatLng(start);
        endPoint = AMapUtil.convertToLatLng(end);
        this.throughPointList = throughPointList;
    }

    public void setIsColorfulline(boolean iscolorfulline) {
        isColorfulline = iscolorfulline;
    }

    public void addToMap() {
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(startPoint);
        for (DriveStep step : drivePath.getSteps()) {
            List<LatLng> stepPoints = AMapUtil.convertArrList(step.getPolyline());
            if (nodeIconVisible && !stepPoints.isEmpty()) {
                addStationMarker(new MarkerOptions().position(stepPoints.get(0))
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
            }
            points.addAll(stepPoints);
        }
        points.add(endPoint);
        addPolyLine(new PolylineOptions().addAll(points).width(ROUTE_WIDTH)
                .color(isColorfulline ? SMOOTH_COLOR : ROUTE_COLOR));
        if (throughPointList != null) {
            for (LatLonPoint point : throughPointList) {
                addStationMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(point))
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
            }
        }
        addStartAndEndMarker();
    }
}
