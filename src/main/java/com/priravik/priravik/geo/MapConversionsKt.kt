/*
 * Extension helpers that bridge Carto map positions and Android locations, handing each coordinate
 * conversion to MapUtils; toListOfLngLat chains vector-to-list, MapPos-to-Location and
 * Location-to-LatLng.
 */
package com.priravik.priravik.geo

import android.location.Location
import com.carto.core.MapPos
import com.carto.core.MapPosVector

/**
 * Copies the vector by index into a new list, narrowing its size() result to Int for the range.
 */
fun MapPosVector.toList(): List<MapPos> = mutableListOf<MapPos>().apply {
    for (index in 0 until this@toList.size().toInt()) {
        add(this@toList.get(index))
    }
}

fun Location.toMapPos(): MapPos = MapUtils.locationToMapPos(this)

fun MapPos.toLocation(): Location = MapUtils.mapPosToLocation(this)

fun MapPosVector.toListOfLngLat(): List<LatLng> = toList().map { LatLng.fromLocation(MapUtils.mapPosToLocation(it)) }
