// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): a layer of vector tiles and the decoder
// that styles them.
package com.carto.layers;

import com.carto.datasources.TileDataSource;
import com.carto.vectortiles.VectorTileDecoder;

public class VectorTileLayer extends TileLayer {
    private final VectorTileDecoder decoder;
    private VectorTileRenderOrder labelRenderOrder = VectorTileRenderOrder.VECTOR_TILE_RENDER_ORDER_LAYER;

    public VectorTileLayer(TileDataSource dataSource, VectorTileDecoder decoder) {
        super(dataSource);
        this.decoder = decoder;
    }

    public VectorTileDecoder getTileDecoder() {
        return decoder;
    }

    public VectorTileRenderOrder getLabelRenderOrder() {
        return labelRenderOrder;
    }

    public void setLabelRenderOrder(VectorTileRenderOrder order) {
        labelRenderOrder = order;
    }
}
