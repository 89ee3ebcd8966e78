// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): style assets in a zip archive; this
// one keeps the bytes and reads nothing from them.
package com.carto.utils;

import com.carto.core.BinaryData;

public class ZippedAssetPackage extends AssetPackage {
    private final BinaryData zipData;

    public ZippedAssetPackage(BinaryData zipData) {
        this.zipData = zipData;
    }
}
