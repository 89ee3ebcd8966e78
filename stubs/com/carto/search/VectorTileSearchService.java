// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): searches the loaded vector tiles; no
// tile is ever loaded here, so it finds nothing.
package com.carto.search;

import com.carto.datasources.TileDataSource;
import com.carto.geometry.VectorTileFeatureCollection;
import com.carto.vectortiles.VectorTileDecoder;
import java.util.Collections;

public class VectorTileSearchService {
    public VectorTileSearchService(TileDataSource dataSource, VectorTileDecoder decoder) {
    }

    public VectorTileFeatureCollection findFeatures(SearchRequest request) {
        return new VectorTileFeatureCollection(Collections.emptyList());
    }
}
