// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): what to search for around a geometry.
package com.carto.search;

import com.carto.geometry.Geometry;
import com.carto.projections.Projection;

public class SearchRequest {
    private Projection projection;
    private Geometry geometry;
    private float searchRadius;

    public void setProjection(Projection projection) {
        this.projection = projection;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    public void setSearchRadius(float radius) {
        searchRadius = radius;
    }
}
