// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): a direction vector.
package com.carto.core;

public class MapVec {
    private final double x;
    private final double y;
    private final double z;

    public MapVec(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
