// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): a bitmap for marker styles.
package com.carto.graphics;

public class Bitmap {
    private final int width;
    private final int height;

    public Bitmap(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
