// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): a range of floats.
package com.carto.core;

public class MapRange {
    private final float min;
    private final float max;

    public MapRange(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }
}
