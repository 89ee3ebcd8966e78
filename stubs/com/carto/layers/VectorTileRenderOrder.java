// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): when a vector tile layer's labels are drawn.
package com.carto.layers;

public enum VectorTileRenderOrder {
    VECTOR_TILE_RENDER_ORDER_HIDDEN,
    VECTOR_TILE_RENDER_ORDER_LAYER,
    VECTOR_TILE_RENDER_ORDER_LAST
}
