// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): how a polygon is drawn.
package com.carto.styles;

import com.carto.graphics.Color;

public class PolygonStyle {
    private final Color color;
    private final LineStyle lineStyle;

    PolygonStyle(Color color, LineStyle lineStyle) {
        this.color = color;
        this.lineStyle = lineStyle;
    }
}
