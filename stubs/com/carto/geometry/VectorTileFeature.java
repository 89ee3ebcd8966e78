// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): a feature found in a vector tile.
package com.carto.geometry;

import com.carto.core.Variant;

public class VectorTileFeature {
    private final String layerName;
    private final Variant properties;
    private final Geometry geometry;

    public VectorTileFeature(String layerName, Variant properties, Geometry geometry) {
        this.layerName = layerName;
        this.properties = properties;
        this.geometry = geometry;
    }

    public String getLayerName() {
        return layerName;
    }

    public Variant getProperties() {
        return properties;
    }

    public Geometry getGeometry() {
        return geometry;
    }
}
