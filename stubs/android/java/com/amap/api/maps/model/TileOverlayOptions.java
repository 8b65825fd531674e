// Stand-in for AMap's TileOverlayOptions: names the tile provider (here the heat map) of a tile overlay.
package com.amap.api.maps.model;

public class TileOverlayOptions {
    private HeatmapTileProvider tileProvider;

    public TileOverlayOptions tileProvider(HeatmapTileProvider provider) {
        tileProvider = provider;
        return this;
    }

    public HeatmapTileProvider getTileProvider() {
        return tileProvider;
    }
}
