/*
 * Holds one map feature with its ids, address fields and geometry, and turns that geometry into
 * CARTO polygons for drawing. Two records count as the same feature when both ids match, and merge
 * uses that rule to fill blank text fields from another record.
 */
package com.priravik.priravik.struct

import com.carto.geometry.Geometry
import com.carto.geometry.MultiPolygonGeometry
import com.carto.geometry.PolygonGeometry
import com.carto.styles.PolygonStyle
import com.carto.vectorelements.Polygon
import com.carto.vectorelements.VectorElementVector

data class MapObject(val osmId: Long?,
                     val dbId: Long?,
                     var type: String,
                     var street: String?,
                     var house: String?,
                     val geometry: Geometry) {

    /**
     * A polygon gives one element and a multipolygon one element per part; any other geometry
     * returns an empty vector.
     */
    fun toPolygons(polygonObjectStyle: PolygonStyle): VectorElementVector {
        val res = VectorElementVector()
        if (geometry is PolygonGeometry) {
            res.add(Polygon(geometry, polygonObjectStyle))
        } else if (geometry is MultiPolygonGeometry) {
            for (i in 0 until geometry.geometryCount) {
                res.add(Polygon(geometry.getGeometry(i), polygonObjectStyle))
            }
        }
        return res
    }

    fun hasPolygon(): Boolean {
        return geometry is PolygonGeometry || geometry is MultiPolygonGeometry
    }

    /**
     * Changes this object in place and returns it; fields are copied only when both ids are equal
     * (null counts as equal to null), and only where this value is empty and the other is not.
     */
    fun merge(object2: MapObject?): MapObject {
        if (object2 != null && osmId == object2.osmId && dbId == object2.dbId) {
            if (type.isEmpty() && object2.type.isNotEmpty()) {
                type = object2.type
            }
            if (street.isNullOrEmpty() && !object2.street.isNullOrEmpty()) {
                street = object2.street
            }
            if (house.isNullOrEmpty() && !object2.house.isNullOrEmpty()) {
                house = object2.house
            }
        }
        return this
    }

    companion object MapObjectMatcher {
        fun isSameObject(object1: MapObject?, object2: MapObject?): Boolean {
            return object1?.osmId == object2?.osmId && object1?.dbId == object2?.dbId
        }
    }
}
