// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): where the map was clicked.
package com.carto.ui;

import com.carto.core.MapPos;

public class MapClickInfo {
    private final MapPos clickPos;

    MapClickInfo(MapPos clickPos) {
        this.clickPos = clickPos;
    }

    public MapPos getClickPos() {
        return clickPos;
    }
}
