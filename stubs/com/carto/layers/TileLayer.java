// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): a layer of tiles from a data source.
package com.carto.layers;

import com.carto.datasources.TileDataSource;

public abstract class TileLayer extends Layer {
    private final TileDataSource dataSource;
    private boolean preloading;

    protected TileLayer(TileDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public TileDataSource getDataSource() {
        return dataSource;
    }

    public void setPreloading(boolean preloading) {
        this.preloading = preloading;
    }
}
