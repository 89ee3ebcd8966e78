// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): builds a LineStyle.
package com.carto.styles;

import com.carto.graphics.Color;

public class LineStyleBuilder {
    private Color color = new Color(0xFFFFFFFF);
    private float width = 1;
    private LineJoinType lineJoinType = LineJoinType.LINE_JOIN_TYPE_MITER;

    public void setColor(Color color) {
        this.color = color;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setLineJoinType(LineJoinType type) {
        lineJoinType = type;
    }

    public LineStyle buildStyle() {
        return new LineStyle(color, width, lineJoinType);
    }
}
