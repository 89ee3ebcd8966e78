// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): the vector elements (markers, lines,
// polygons) that the code puts on the map, kept in order and handed back.
package com.carto.datasources;

import com.carto.core.MapBounds;
import com.carto.projections.Projection;
import com.carto.vectorelements.VectorElement;
import com.carto.vectorelements.VectorElementVector;
import java.util.ArrayList;
import java.util.List;

public class LocalVectorDataSource extends VectorDataSource {
    private final List<VectorElement> elements = new ArrayList<>();

    public LocalVectorDataSource(Projection projection) {
        super(projection);
    }

    public void add(VectorElement element) {
        elements.add(element);
    }

    public void addAll(VectorElementVector elementVector) {
        for (int i = 0; i < elementVector.size(); i++) {
            elements.add(elementVector.get(i));
        }
    }

    public boolean remove(VectorElement element) {
        return elements.remove(element);
    }

    public void clear() {
        elements.clear();
    }

    public VectorElementVector getAll() {
        VectorElementVector all = new VectorElementVector();
        for (VectorElement element : elements) {
            all.add(element);
        }
        return all;
    }

    /** The box around every element's geometry (empty when there are none). */
    public MapBounds getDataExtent() {
        MapBounds bounds = new MapBounds();
        for (VectorElement element : elements) {
            element.getGeometry().addTo(bounds);
        }
        return bounds;
    }
}
