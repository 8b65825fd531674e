// Stand-in for AMap's HeatmapTileProvider: holds the heat-map points and gradient built by its Builder.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HeatmapTileProvider {
    private final List<LatLng> data;
    private final Gradient gradient;

    HeatmapTileProvider(List<LatLng> data, Gradient gradient) {
        this.data = data;
        this.gradient = gradient;
    }

    public List<LatLng> getData() {
        return data;
    }

    public Gradient getGradient() {
        return gradient;
    }

    public static class Builder {
        private final List<LatLng> data = new ArrayList<LatLng>();
        private Gradient gradient;

        public Builder data(Collection<LatLng> points) {
            data.clear();
            data.addAll(points);
            return this;
        }

        public Builder gradient(Gradient gradient) {
            this.gradient = gradient;
            return this;
        }

        public HeatmapTileProvider build() {
            return new HeatmapTileProvider(new ArrayList<LatLng>(data), gradient);
        }
    }
}
