// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): a marker at a position.
package com.carto.vectorelements;

import com.carto.core.MapPos;
import com.carto.geometry.Geometry;
import com.carto.geometry.PointGeometry;
import com.carto.styles.MarkerStyle;

public class Marker extends VectorElement {
    private MapPos pos;
    private MarkerStyle style;
    private float rotation;

    public Marker(MapPos pos, MarkerStyle style) {
        this.pos = pos;
        this.style = style;
    }

    public void setPos(MapPos pos) {
        this.pos = pos;
    }

    @Override
    public Geometry getGeometry() {
        return new PointGeometry(pos);
    }

    public MarkerStyle getStyle() {
        return style;
    }

    public void setStyle(MarkerStyle style) {
        this.style = style;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }
}
