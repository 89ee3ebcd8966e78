// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): the features a search found.
package com.carto.geometry;

import java.util.ArrayList;
import java.util.List;

public class VectorTileFeatureCollection {
    private final List<VectorTileFeature> features;

    public VectorTileFeatureCollection(List<VectorTileFeature> features) {
        this.features = new ArrayList<>(features);
    }

    public int getFeatureCount() {
        return features.size();
    }

    public VectorTileFeature getFeature(int index) {
        return features.get(index);
    }
}
