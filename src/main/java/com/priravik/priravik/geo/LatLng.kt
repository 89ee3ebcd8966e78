/*
 * Mutable latitude and longitude pair that converts to and from an Android Location, carrying only
 * the two coordinates, so altitude, bearing, accuracy and time are dropped.
 */
package com.priravik.priravik.geo

import android.location.Location

class LatLng(var lat: Double, var lng: Double) {
    companion object {
        fun fromLocation(source: Location): LatLng {
            return LatLng(source.latitude, source.longitude)
        }

        fun toLocation(source: LatLng): Location {
            val location = Location("")
            location.latitude = source.lat
            location.longitude = source.lng
            return location
        }
    }
}
