// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): told of clicks on the map and of its
// camera moving and coming to rest.
package com.carto.ui;

public abstract class MapEventListener {
    public void onMapClicked(MapClickInfo mapClickInfo) {
    }

    public void onMapIdle() {
    }

    public void onMapMoved() {
    }

    public void onMapStable() {
    }
}
