// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): the decoder for Mapbox vector tiles;
// it keeps its style and style parameters and decodes nothing.
package com.carto.vectortiles;

import com.carto.styles.CompiledStyleSet;
import java.util.HashMap;
import java.util.Map;

public class MBVectorTileDecoder extends VectorTileDecoder {
    private final CompiledStyleSet styleSet;
    private final Map<String, String> styleParameters = new HashMap<>();

    public MBVectorTileDecoder(CompiledStyleSet styleSet) {
        this.styleSet = styleSet;
    }

    public boolean setStyleParameter(String name, String value) {
        styleParameters.put(name, value);
        return true;
    }
}
