// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): a filled polygon.
package com.carto.vectorelements;

import com.carto.geometry.Geometry;
import com.carto.geometry.PolygonGeometry;
import com.carto.styles.PolygonStyle;

public class Polygon extends VectorElement {
    private final PolygonGeometry geometry;
    private final PolygonStyle style;

    public Polygon(PolygonGeometry geometry, PolygonStyle style) {
        this.geometry = geometry;
        this.style = style;
    }

    @Override
    public Geometry getGeometry() {
        return geometry;
    }
}
