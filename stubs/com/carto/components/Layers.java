// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): the map view's layers, bottom first.
package com.carto.components;

import com.carto.layers.Layer;
import java.util.ArrayList;
import java.util.List;

public class Layers {
    private final List<Layer> layers = new ArrayList<>();

    public int count() {
        return layers.size();
    }

    public Layer get(int index) {
        return layers.get(index);
    }

    public void add(Layer layer) {
        layers.add(layer);
    }

    public void insert(int index, Layer layer) {
        layers.add(index, layer);
    }
}
