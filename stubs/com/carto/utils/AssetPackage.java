// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): a package of style assets.
package com.carto.utils;

public abstract class AssetPackage {
}
