// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): a single position.
package com.carto.geometry;

import com.carto.core.MapBounds;
import com.carto.core.MapPos;

public class PointGeometry extends Geometry {
    private final MapPos pos;

    public PointGeometry(MapPos pos) {
        this.pos = pos;
    }

    public MapPos getPos() {
        return pos;
    }

    @Override
    public void addTo(MapBounds bounds) {
        bounds.expandToContain(pos);
    }
}
