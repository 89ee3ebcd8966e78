// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): builds a MarkerStyle.
package com.carto.styles;

import com.carto.graphics.Bitmap;

public class MarkerStyleBuilder {
    private Bitmap bitmap;
    private float size = 20;
    private float anchorX;
    private float anchorY = -1;

    public void setAnchorPoint(float x, float y) {
        anchorX = x;
        anchorY = y;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public MarkerStyle buildStyle() {
        return new MarkerStyle(bitmap, size, anchorX, anchorY);
    }
}
