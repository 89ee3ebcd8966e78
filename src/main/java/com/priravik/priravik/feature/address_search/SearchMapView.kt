/*
 * Callbacks for the map screen: driver positions arrive with an optional location, and
 * onDataChanged signals other data changes.
 */
package com.priravik.priravik.feature.address_search

import android.location.Location
import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.struct.DriverPosition

interface SearchMapView : ContextHolder {
    fun onDriverPositionsUpdated(location: Location?, driverPositions: List<DriverPosition>)
    fun onDataChanged()
}
