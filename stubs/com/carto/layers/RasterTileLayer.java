// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): a layer of raster tiles.
package com.carto.layers;

import com.carto.datasources.TileDataSource;

public class RasterTileLayer extends TileLayer {
    public RasterTileLayer(TileDataSource dataSource) {
        super(dataSource);
    }
}
