// Stand-in for AMap's WalkRouteResult: only named by the route listener; no walk route is planned here.
package com.amap.api.services.route;

public class WalkRouteResult {
}
