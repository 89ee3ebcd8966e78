// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): an element on a vector layer, with its
// visibility and metadata.
package com.carto.vectorelements;

import com.carto.core.Variant;
import com.carto.geometry.Geometry;
import java.util.HashMap;
import java.util.Map;

public abstract class VectorElement {
    private boolean visible = true;
    private final Map<String, Variant> metaData = new HashMap<>();

    public abstract Geometry getGeometry();

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setMetaDataElement(String key, Variant element) {
        metaData.put(key, element);
    }

    /** The value stored under key, or an empty Variant. */
    public Variant getMetaDataElement(String key) {
        Variant element = metaData.get(key);
        return element != null ? element : new Variant();
    }
}
