// Stand-in for AMap's HeatmapTileProvider: holds the heat-map points built by its Builder.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HeatmapTileProvider {
    private final List<LatLng> data;

    HeatmapTileProvider(List<LatLng> data) {
        this.data = data;
    }

    public List<LatLng> getData() {
        return data;
    }

    public static class Builder {
        private final List<LatLng> data = new ArrayList<LatLng>();

        public Builder data(Collection<LatLng> points) {
            data.clear();
            data.addAll(points);
            return this;
        }

        /**
         * Ignored in this stub; AMap's builder colours the heat map with this gradient.
         */
        public Builder gradient(Gradient gradient) {
            return this;
        }

        public HeatmapTileProvider build() {
            return new HeatmapTileProvider(new ArrayList<LatLng>(data));
        }
    }
}
