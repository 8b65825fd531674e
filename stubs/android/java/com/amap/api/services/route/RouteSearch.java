// Stand-in for AMap's RouteSearch: plans one straight-line drive path (great-circle metres, time at 30 km/h) and answers on the main thread.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouteSearch {
    private static final double SPEED = 30 / 3.6;
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /**
     * AMap asks its route service for road paths; this stub instead posts one straight two-point
     * path, timed at 30 km/h, always with the success code, so 10000 m gives 1200 s.
     */
    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                LatLonPoint from = query.getFromAndTo().getFrom();
                LatLonPoint to = query.getFromAndTo().getTo();
                float distance = AMapUtils.calculateLineDistance(new LatLng(from.getLatitude(), from.getLongitude()),
                        new LatLng(to.getLatitude(), to.getLongitude()));
                List<DriveStep> steps = new ArrayList<DriveStep>();
                steps.add(new DriveStep(Arrays.asList(from, to)));
                List<DrivePath> paths = new ArrayList<DrivePath>();
                paths.add(new DrivePath(distance, Math.round(distance / SPEED), steps));
                listener.onDriveRouteSearched(new DriveRouteResult(from, to, paths), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    /** A straight line has no use for the drive mode, waypoints, avoid areas or avoid road. */
    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }
}
