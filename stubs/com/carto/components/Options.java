// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): the map view's settings, kept as set.
package com.carto.components;

import com.carto.core.MapRange;
import com.carto.core.MapVec;
import com.carto.projections.Projection;

public class Options {
    private final Projection baseProjection = new Projection();
    private MapVec mainLightDirection = new MapVec(0, 0, -1);
    private boolean zoomGestures;
    private boolean rotatable = true;
    private int tileThreadPoolSize = 1;
    private int tileDrawSize = 256;
    private MapRange tiltRange = new MapRange(30, 90);
    private MapRange zoomRange = new MapRange(0, 24);
    private RenderProjectionMode renderProjectionMode = RenderProjectionMode.RENDER_PROJECTION_MODE_PLANAR;

    public Projection getBaseProjection() {
        return baseProjection;
    }

    public MapVec getMainLightDirection() {
        return mainLightDirection;
    }

    public void setMainLightDirection(MapVec direction) {
        mainLightDirection = direction;
    }

    public boolean isZoomGestures() {
        return zoomGestures;
    }

    public void setZoomGestures(boolean enabled) {
        zoomGestures = enabled;
    }

    public boolean isRotatable() {
        return rotatable;
    }

    public void setRotatable(boolean rotatable) {
        this.rotatable = rotatable;
    }

    public int getTileThreadPoolSize() {
        return tileThreadPoolSize;
    }

    public void setTileThreadPoolSize(int size) {
        tileThreadPoolSize = size;
    }

    public int getTileDrawSize() {
        return tileDrawSize;
    }

    public void setTileDrawSize(int size) {
        tileDrawSize = size;
    }

    public MapRange getTiltRange() {
        return tiltRange;
    }

    public void setTiltRange(MapRange range) {
        tiltRange = range;
    }

    public MapRange getZoomRange() {
        return zoomRange;
    }

    public void setZoomRange(MapRange range) {
        zoomRange = range;
    }

    public RenderProjectionMode getRenderProjectionMode() {
        return renderProjectionMode;
    }

    public void setRenderProjectionMode(RenderProjectionMode mode) {
        renderProjectionMode = mode;
    }
}
