/*
 * Runs 350 ms after a touch ends to settle the screen. It hides the addresses panel, then stops if
 * the map is missing or reports isActive. When the activity is finishing it detaches the
 * listeners. Otherwise it restarts hints, records a zoom change and requests addresses.
 */
package com.priravik.priravik.feature.address_search

import com.priravik.priravik.util.hide

class PostLayoutRunnable(private val listener: MapStateListener) : Runnable {
    override fun run() {
        with(listener.activity) {
            binding.addressesPanel.hide()
            val mapView = mapView

            if (mapView == null || mapView.isActive) {
                return
            }

            if (isFinishing || this.mapView == null) {
                this.mapView?.removeListener(listener)
                this.mapView?.setMapEventListener(null)
                return
            }

            startHintHandler()

            val currentMapView = this.mapView
            // A zoom different from the stored one is saved, flagged and triggers a driver redraw
            // at the new zoom.
            if (currentMapView != null &&
                    currentZoom != currentMapView.zoom) {
                setZoomLevel(currentMapView.zoom)
                setWasZoomed(true)
                drawDriverPositions(currentMapView, driverPositions, true)
            }

            addressSearchAnalytics.isTracking = true
            requestAddresses(null, false, true, null)
            bindZoomControls(this@with.mapView, binding.zoomControls.zoomIn, binding.zoomControls.zoomOut)
        }
    }
}
