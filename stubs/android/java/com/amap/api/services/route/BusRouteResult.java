// Stand-in for AMap's BusRouteResult: only named by the route listener; no bus route is planned here.
package com.amap.api.services.route;

public class BusRouteResult {
}
