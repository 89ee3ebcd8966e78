// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): how a line is drawn.
package com.carto.styles;

import com.carto.graphics.Color;

public class LineStyle {
    private final Color color;
    private final float width;
    private final LineJoinType lineJoinType;

    LineStyle(Color color, float width, LineJoinType lineJoinType) {
        this.color = color;
        this.width = width;
        this.lineJoinType = lineJoinType;
    }

    public Color getColor() {
        return color;
    }
}
