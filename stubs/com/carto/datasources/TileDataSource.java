// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): a source of map tiles.
package com.carto.datasources;

import com.carto.projections.Projection;

public abstract class TileDataSource {
    private final Projection projection = new Projection();

    public Projection getProjection() {
        return projection;
    }
}
