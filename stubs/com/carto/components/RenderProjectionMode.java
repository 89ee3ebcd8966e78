// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): how the map is projected on screen.
package com.carto.components;

public enum RenderProjectionMode {
    RENDER_PROJECTION_MODE_PLANAR,
    RENDER_PROJECTION_MODE_SPHERICAL
}
