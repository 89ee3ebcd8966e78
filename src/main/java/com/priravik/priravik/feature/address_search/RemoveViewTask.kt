/*
 * Removes the given view from the map container, then hides the map and the addresses panel and
 * reveals the hint view.
 */
package com.priravik.priravik.feature.address_search

import android.view.View
import com.carto.ui.MapView
import com.priravik.priravik.util.ViewUtils

class RemoveViewTask(private val view: View, private val activity: AddressSearchActivity, private val mapView: MapView) : Runnable {
    override fun run() {
        activity.binding.mapContainer.removeView(view)
        ViewUtils.hide(mapView)
        ViewUtils.hide(activity.binding.addressesPanel)
        ViewUtils.reveal(activity.binding.hintView)
    }
}
