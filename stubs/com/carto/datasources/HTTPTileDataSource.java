// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): tiles from a URL template; this one
// fetches nothing, since nothing is drawn.
package com.carto.datasources;

public class HTTPTileDataSource extends TileDataSource {
    private final int minZoom;
    private final int maxZoom;
    private final String baseURL;
    private boolean maxAgeHeaderCheck;

    public HTTPTileDataSource(int minZoom, int maxZoom, String baseURL) {
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.baseURL = baseURL;
    }

    public void setMaxAgeHeaderCheck(boolean check) {
        maxAgeHeaderCheck = check;
    }
}
