// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): a box of map positions (empty
// until a position is added).
package com.carto.core;

public class MapBounds {
    private double minX = Double.POSITIVE_INFINITY;
    private double minY = Double.POSITIVE_INFINITY;
    private double maxX = Double.NEGATIVE_INFINITY;
    private double maxY = Double.NEGATIVE_INFINITY;

    public MapBounds() {
    }

    public MapBounds(MapPos min, MapPos max) {
        expandToContain(min);
        expandToContain(max);
    }

    public void expandToContain(MapPos pos) {
        minX = Math.min(minX, pos.getX());
        minY = Math.min(minY, pos.getY());
        maxX = Math.max(maxX, pos.getX());
        maxY = Math.max(maxY, pos.getY());
    }

    public MapPos getMin() {
        return new MapPos(minX, minY);
    }

    public MapPos getMax() {
        return new MapPos(maxX, maxY);
    }

    public MapPos getCenter() {
        return new MapPos((minX + maxX) / 2, (minY + maxY) / 2);
    }
}
