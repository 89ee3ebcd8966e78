// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): several LineGeometry parts.
package com.carto.geometry;

import com.carto.core.MapBounds;
import java.util.ArrayList;
import java.util.List;

public class MultiLineGeometry extends Geometry {
    private final List<LineGeometry> geometries;

    public MultiLineGeometry(List<LineGeometry> geometries) {
        this.geometries = new ArrayList<>(geometries);
    }

    public int getGeometryCount() {
        return geometries.size();
    }

    public LineGeometry getGeometry(int index) {
        return geometries.get(index);
    }

    @Override
    public void addTo(MapBounds bounds) {
        for (LineGeometry geometry : geometries) {
            geometry.addTo(bounds);
        }
    }
}
