// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): a map layer.
package com.carto.layers;

public abstract class Layer {
}
