// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): several PolygonGeometry parts.
package com.carto.geometry;

import com.carto.core.MapBounds;
import java.util.ArrayList;
import java.util.List;

public class MultiPolygonGeometry extends Geometry {
    private final List<PolygonGeometry> geometries;

    public MultiPolygonGeometry(List<PolygonGeometry> geometries) {
        this.geometries = new ArrayList<>(geometries);
    }

    public int getGeometryCount() {
        return geometries.size();
    }

    public PolygonGeometry getGeometry(int index) {
        return geometries.get(index);
    }

    @Override
    public void addTo(MapBounds bounds) {
        for (PolygonGeometry geometry : geometries) {
            geometry.addTo(bounds);
        }
    }
}
