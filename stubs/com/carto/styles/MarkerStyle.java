// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): how a marker is drawn.
package com.carto.styles;

import com.carto.graphics.Bitmap;

public class MarkerStyle {
    private final Bitmap bitmap;
    private final float size;
    private final float anchorX;
    private final float anchorY;

    MarkerStyle(Bitmap bitmap, float size, float anchorX, float anchorY) {
        this.bitmap = bitmap;
        this.size = size;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }
}
