// Stand-in for AMap's AMapException: the result codes the search services report.
package com.amap.api.services.core;

public class AMapException {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
