/*
 * Handles Carto map events on the UI thread for the trip screen. Once the activity is finishing,
 * each event detaches this listener from the map instead of doing anything. When the map settles
 * it redraws the route if the zoom changed, and on a move it animates the zoom controls.
 */
package com.priravik.priravik.feature.trip

import com.carto.ui.MapEventListener
import com.carto.ui.MapView

class TripMapListener(private val activity: TripActivity, private val mapView: MapView) : MapEventListener() {

    override fun onMapStable() {
        activity.runOnUiThread {
            if (activity.isFinishing) {
                mapView.mapEventListener = null
            } else {
                // E.g. a zoom change from 14 to 15 stores 15, marks the zoom as changed and
                // redraws the route; an unchanged zoom or a zoom of 0 does nothing.
                val distance = mapView.zoom
                if (activity.tripDistance != distance) {
                    if (0f != distance) {
                        activity.tripDistance = distance
                        activity.setZoomChanged(true)
                        activity.drawRoute(mapView, activity.routePoints, true)
                    }
                }
            }
        }
    }

    override fun onMapMoved() {
        activity.runOnUiThread {
            if (activity.isFinishing) {
                mapView.mapEventListener = null
            } else {
                // Runs on every move event, passing the map and both zoom buttons to the activity.
                activity.animateViews(mapView, activity.binding.zoomControls.zoomIn, activity.binding.zoomControls.zoomOut)
            }
        }
    }

}
