// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): a map position (x, y, z) in
// the base projection.
package com.carto.core;

public class MapPos {
    private final double x;
    private final double y;
    private final double z;

    public MapPos() {
        this(0, 0, 0);
    }

    public MapPos(double x, double y) {
        this(x, y, 0);
    }

    public MapPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
