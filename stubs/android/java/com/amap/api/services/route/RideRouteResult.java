// Stand-in for AMap's RideRouteResult: only named by the route listener; no ride route is planned here.
package com.amap.api.services.route;

public class RideRouteResult {
}
