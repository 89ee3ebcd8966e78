// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): decodes and styles vector tiles.
package com.carto.vectortiles;

public abstract class VectorTileDecoder {
}
