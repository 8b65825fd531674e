// Stand-in for AMap's TileOverlay: the handle of a tile overlay (here the heat map) in its AMap's list, to remove it.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class TileOverlay {
    private final AMap map;
    private final TileOverlayOptions options;

    public TileOverlay(AMap map, TileOverlayOptions options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        map.tileOverlays.remove(options);
    }
}
