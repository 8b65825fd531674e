/*
 * Draws one route on an AMap map as polylines plus start and end markers, and can later take all
 * of them off the map or move the camera to frame them. The static flag set through setFlag is
 * copied into each overlay when it is constructed. setFlag must therefore be called before the
 * constructor, and a later call leaves existing overlays unchanged. startPoint and endPoint must
 * hold positions before addStartAndEndMarker or zoomToSpan runs, since both read them. Markers and
 * lines made here are kept in the fields that removeFromMap and zoomToSpan walk.
 */
package selrinix.schundaudriver.widget;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import selrinix.schundaudriver.R;

/**
 * 路线图层：起终点标记和路线，可整体移除或缩放到全览
 */
public class RouteOverlay {
    /**
     * -1 for the leg to the pickup, 1 for pickup to destination. Read when an overlay is built.
     */
    private static int flag;
    /**
     * Copy of the static flag taken at construction; addStartAndEndMarker reads it to choose which
     * markers to draw.
     */
    private final int routeFlag;
    protected AMap mAMap;
    protected LatLng startPoint;
    protected LatLng endPoint;
    protected Marker startMarker;
    protected Marker endMarker;
    /**
     * Every line added through addPolyLine is kept here so that the lines can be removed and
     * framed together.
     */
    protected List<Polyline> allPolyLines = new ArrayList<Polyline>();

    public RouteOverlay(Context context, AMap amap) {
        mAMap = amap;
        routeFlag = flag;
    }

    public static void setFlag(int flag) {
        RouteOverlay.flag = flag;
    }

    public void setNodeIconVisibility(boolean visible) {
    }

    public void removeFromMap() {
        // Each marker is nulled after removal and the list is cleared, so a second call removes
        // nothing twice.
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        for (Polyline polyline : allPolyLines) {
            polyline.remove();
        }
        allPolyLines.clear();
    }

    public void zoomToSpan() {
        // The bounds take in both end points and every vertex of each line, so a route that bends
        // beyond its ends still fits. The 50 passed below is the padding in pixels around those
        // bounds.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(startPoint);
        builder.include(endPoint);
        for (Polyline polyline : allPolyLines) {
            for (LatLng point : polyline.getPoints()) {
                builder.include(point);
            }
        }
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }

    /**
     * On the leg to the pickup the start is the driver, already shown by the car marker, and the
     * end is the passenger. From the pickup on, green marks the start and red the destination.
     */
    protected void addStartAndEndMarker() {
        // Only -1 takes this branch, and it leaves startMarker null, which removeFromMap's null
        // check covers. Every other value, not only 1, draws both markers.
        if (routeFlag == -1) {
            endMarker = mAMap.addMarker(new MarkerOptions().position(endPoint)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.passenger)));
        } else {
            startMarker = mAMap.addMarker(new MarkerOptions().position(startPoint)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
            endMarker = mAMap.addMarker(new MarkerOptions().position(endPoint)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
        }
    }

    protected void addPolyLine(PolylineOptions options) {
        allPolyLines.add(mAMap.addPolyline(options));
    }
}
