// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): a list of map positions.
package com.carto.core;

import java.util.ArrayList;
import java.util.List;

public class MapPosVector {
    private final List<MapPos> items = new ArrayList<>();

    public long size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public MapPos get(int i) {
        return items.get(i);
    }

    public void add(MapPos pos) {
        items.add(pos);
    }
}
