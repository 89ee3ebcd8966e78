// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): a source of vector elements.
package com.carto.datasources;

import com.carto.projections.Projection;

public abstract class VectorDataSource {
    private final Projection projection;

    protected VectorDataSource(Projection projection) {
        this.projection = projection;
    }

    public Projection getProjection() {
        return projection;
    }
}
