// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): a tile cache over another source; this
// one keeps its settings and writes no cache file.
package com.carto.datasources;

public class PersistentCacheTileDataSource extends TileDataSource {
    private final TileDataSource dataSource;
    private final String databasePath;
    private long capacity;
    private boolean cacheOnlyMode;

    public PersistentCacheTileDataSource(TileDataSource dataSource, String databasePath) {
        this.dataSource = dataSource;
        this.databasePath = databasePath;
    }

    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public void setCacheOnlyMode(boolean cacheOnly) {
        cacheOnlyMode = cacheOnly;
    }
}
