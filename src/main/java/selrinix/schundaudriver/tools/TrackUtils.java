/*
 * Geometry helpers for movement along a fixed polyline of Baidu LatLng points, treating longitude
 * as x and latitude as y. getSlope supplies the slope and uses Double.MAX_VALUE to mark a vertical
 * segment. getAngle and getXMoveDistance branch on that marker, and getAngle(int) applies the
 * calculation to consecutive entries of latlngs.
 */
package selrinix.schundaudriver.tools;

import com.baidu.mapapi.model.LatLng;

/**
 * 轨迹工具
 */

public class TrackUtils {


    /**
     * Returns the intercept b of the line lat = k·lng + b through p, so k is expected to be a
     * finite slope.
     */
    public double getInterception(double k, LatLng p) {

        return p.latitude - p.longitude * k;
    }

    public double getXMoveDistance(double slope) {
        if (slope == Double.MAX_VALUE) {
            return DISTANCE;
        }
        // |k|/sqrt(1+k²) is the sine of the segment's angle, so DISTANCE is scaled by it. Slope 1
        // gives about 0.0000141, and slope 0 gives 0.
        return Math.abs(DISTANCE * slope / Math.sqrt(1 + slope * slope));
    }

    public double getAngle(LatLng A, LatLng B) {
        double slope = getSlope(A, B);
        double angle = 0;
        if (slope == Double.MAX_VALUE) {
            if (B.latitude > A.latitude) {
                angle = 0;
            } else {
                angle = 180;
            }
        } else {
            float attachAngle = 0;
            // B west of A needs the half turn that atan alone cannot give.
            if (B.longitude < A.longitude) {
                attachAngle = 180;
            }
            // Example for latlngs[0] to [1]: slope is about 0.167 and atan is about 9.5°; B is
            // east, so there is no half turn, giving about -80.5. Due north gives 0, due east -90
            // and due west 90.
            angle = (attachAngle + Math.atan(slope) / Math.PI * 180) - 90;
        }
        return angle;
    }


    public double getSlope(LatLng A, LatLng B) {
        if (B.longitude == A.longitude) {
            return Double.MAX_VALUE;
        }
        return (B.latitude - A.latitude) / (B.longitude - A.longitude);
    }

    /**
     * @param startIndex 从哪一个坐标点开始
     * @return 该点到下一个坐标点连线的旋转角度
     */
    public double getAngle(int startIndex) {
        // latlngs holds 26 points, so startIndex may run from 0 to 24. The repeated final points
        // have equal longitude and latitude, so their pairs take the vertical branch and return
        // 180.
        if ((startIndex + 1) >= latlngs.length) {
            throw new RuntimeException("index out of bonds");
        }
        LatLng startPoint = latlngs[startIndex];
        LatLng endPoint = latlngs[startIndex + 1];
        return getAngle(startPoint, endPoint);
    }

    public static final int TIME_INTERVAL = 80;
    public static final double DISTANCE = 0.00002;

    public static final LatLng[] latlngs = {
            new LatLng(40.055826, 116.307917),
            new LatLng(40.055916, 116.308455),
            new LatLng(40.055967, 116.308549),
            new LatLng(40.056014, 116.308574),
            new LatLng(40.05644, 116.308485),

            new LatLng(40.056816, 116.308352),
            new LatLng(40.057997, 116.307725),
            new LatLng(40.058022, 116.307693),
            new LatLng(40.058029, 116.30759),
            new LatLng(40.057913, 116.307119),

            new LatLng(40.05785, 116.306945),
            new LatLng(40.057756, 116.306915),
            new LatLng(40.057225, 116.307164),
            new LatLng(40.056134, 116.307546),
            new LatLng(40.055879, 116.307636),

            new LatLng(40.055826, 116.307697),
            new LatLng(40.055826, 116.307697),
            new LatLng(40.055826, 116.307697),
            new LatLng(40.055826, 116.307697),
            new LatLng(40.055826, 116.307697),

            new LatLng(40.055826, 116.307697),
            new LatLng(40.055826, 116.307697),
            new LatLng(40.055826, 116.307697),
            new LatLng(40.055826, 116.307697),
            new LatLng(40.055826, 116.307697),

            new LatLng(40.055826, 116.307697)
    };

}
