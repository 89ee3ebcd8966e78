// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): a polygon through the given positions.
package com.carto.geometry;

import com.carto.core.MapBounds;
import com.carto.core.MapPosVector;

public class PolygonGeometry extends Geometry {
    private final MapPosVector poses;

    public PolygonGeometry(MapPosVector poses) {
        this.poses = poses;
    }

    public MapPosVector getPoses() {
        return poses;
    }

    @Override
    public void addTo(MapBounds bounds) {
        for (int i = 0; i < poses.size(); i++) {
            bounds.expandToContain(poses.get(i));
        }
    }
}
