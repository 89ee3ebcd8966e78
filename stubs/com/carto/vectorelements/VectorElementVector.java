// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): a list of vector elements.
package com.carto.vectorelements;

import java.util.ArrayList;
import java.util.List;

public class VectorElementVector {
    private final List<VectorElement> items = new ArrayList<>();

    public long size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public VectorElement get(int i) {
        return items.get(i);
    }

    public void add(VectorElement element) {
        items.add(element);
    }
}
