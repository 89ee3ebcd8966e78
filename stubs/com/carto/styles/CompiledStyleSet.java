// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): a named style from a style package.
package com.carto.styles;

import com.carto.utils.AssetPackage;

public class CompiledStyleSet {
    private final AssetPackage assetPackage;
    private final String styleName;

    public CompiledStyleSet(AssetPackage assetPackage, String styleName) {
        this.assetPackage = assetPackage;
        this.styleName = styleName;
    }
}
