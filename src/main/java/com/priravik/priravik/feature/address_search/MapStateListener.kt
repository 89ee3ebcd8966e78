/*
 * Reacts to map touches. On touch start it cancels pending handler work, marks the map as used and
 * clears the overlaying UI. On touch end it requests addresses at the focus position and runs
 * PostLayoutRunnable 350 ms later.
 */
package com.priravik.priravik.feature.address_search

import android.text.method.LinkMovementMethod
import com.priravik.priravik.ui.widgets.InteractiveMapView
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.util.show

class MapStateListener(
        val activity: AddressSearchActivity
) : InteractiveMapView.TouchListener {

    override fun onTouchStart() {
        // Dropping every pending callback cancels a PostLayoutRunnable still waiting from an
        // earlier touch end.
        activity.mainHandler?.removeCallbacksAndMessages(null)

        activity.setWasInteracted(true)
        activity.cancelHintHandlerFrom()
        activity.hideKeyboardOnBack()
        activity.hideAddressesPanelFrom()
        activity.hideToolbarFrom()
        activity.clearMapPanel()
        activity.bindZoomControls(activity.mapView, activity.binding.zoomControls.zoomIn, activity.binding.zoomControls.zoomOut)

        if (!activity.isZoomedIn) {
            activity.binding.tvOsmCopyright.root.let {
                ViewUtils.hide(it)
                it.movementMethod = LinkMovementMethod.getInstance()
                activity.fadeOutView(it, ShowViewRunnable(it))
                activity.setAddressesVisible(true)
            }
        }

        activity.binding.addressesPanel.show()
    }

    override fun onTouchEnd() {
        activity.mainHandler?.removeCallbacksAndMessages(null)
        activity.mapView?.focusPos?.let { activity.requestAddressesFrom(it) }
        activity.mainHandler?.postDelayed(PostLayoutRunnable(this), 350L)
    }
}
