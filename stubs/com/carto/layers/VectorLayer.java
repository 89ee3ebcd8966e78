// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): a layer showing a vector data source.
package com.carto.layers;

import com.carto.datasources.VectorDataSource;

public class VectorLayer extends Layer {
    private final VectorDataSource dataSource;

    public VectorLayer(VectorDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public VectorDataSource getDataSource() {
        return dataSource;
    }
}
