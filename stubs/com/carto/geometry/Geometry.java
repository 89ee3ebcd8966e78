// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): a geometry of map positions.
package com.carto.geometry;

import com.carto.core.MapBounds;
import com.carto.core.MapPos;

public abstract class Geometry {
    /** Grows bounds to contain every position of this geometry. */
    public abstract void addTo(MapBounds bounds);

    public MapBounds getBounds() {
        MapBounds bounds = new MapBounds();
        addTo(bounds);
        return bounds;
    }

    public MapPos getCenterPos() {
        return getBounds().getCenter();
    }
}
