/*
 * Reacts to the trip bottom sheet by updating the activity's map and panels. Collapsing refreshes
 * the trip, while expanding or half-expanding refreshes the review and dismisses dialogs. Any
 * state other than dragging, with the sheet offset in 0..1, restarts a delayed centering job on
 * the activity's coroutine scope. onSlide shifts the map up by half of how far the content has
 * risen and turns centering off during a drag. centeringTask waits, gives up on several checks,
 * retries while the map is being touched, and otherwise fits the map to one point above the sheet.
 */
package com.priravik.priravik.feature.trip

import android.annotation.SuppressLint
import android.view.View
import com.carto.core.MapBounds
import com.carto.core.ScreenBounds
import com.carto.core.ScreenPos
import com.carto.datasources.LocalVectorDataSource
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.priravik.ui.widgets.InteractiveMapView
import com.priravik.priravik.geo.MapUtils
import com.priravik.priravik.geo.toMapPos
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TripBehaviorCallback(private val activity: TripActivity) : BottomSheetBehavior.BottomSheetCallback() {

    /**
     * Largest top of the trip content seen so far, used as the parallax baseline; -1 until first
     * captured.
     */
    private var lastTop = -1
    var job: Job? = null
    /**
     * Cleared by onSlide during a drag; centeringTask returns early while it is false.
     */
    var centeringEnabled = true

    /**
     * Renamed on the JVM because the var's own setter already takes the name setCenteringEnabled.
     */
    @JvmName("enableCentering")
    fun setCenteringEnabled(enabled: Boolean) {
        centeringEnabled = enabled
    }

    @SuppressLint("SwitchIntDef")
    override fun onStateChanged(bottomSheet: View, state: Int) {
        if (BottomSheetBehavior.STATE_COLLAPSED == state) {
            // Posting runs updateState on a later main-thread pass rather than inside this
            // callback.
            activity.binding.zoomControls.root.post { activity.updateState() }
            activity.refreshTrip()
            if (activity.tripPresenter.status?.pay2Driver?.enabled == true) {
                activity.applyDriverPayment(activity.tripPresenter.status?.pay2Driver)
            }
        }
        if (BottomSheetBehavior.STATE_EXPANDED == state || BottomSheetBehavior.STATE_HALF_EXPANDED == state) {
            activity.binding.zoomControls.root.post { activity.hideMapControls() }
            activity.refreshReview()
            if (activity.tripPresenter.status?.pay2Driver?.enabled == true) {
                activity.updateDriverPayment(activity.tripPresenter.status?.pay2Driver)
            }
            activity.dismissDialogs()
        }
        // Cancelling before launching keeps at most one centering job; a drag cancels it without
        // restarting it.
        if (state != BottomSheetBehavior.STATE_DRAGGING && activity.getBottomSheetOffset() in 0f..1f) {
            job?.cancel()
            job = activity.launch { centeringTask(500) }
        } else {
            job?.cancel()
        }
        // The status bar is updated only while no map view exists and the screen is active.
        if (activity.mapView == null && activity.isScreenActive() && (state == BottomSheetBehavior.STATE_DRAGGING ||
                        state == BottomSheetBehavior.STATE_COLLAPSED ||
                        state == BottomSheetBehavior.STATE_EXPANDED ||
                        state == BottomSheetBehavior.STATE_HALF_EXPANDED)) {
            activity.updateStatusBar()
        }
    }

    override fun onSlide(bottomSheet: View, offset: Float) {
        // The first baseline is taken only when the sheet is missing or not settling, so a settle
        // animation cannot set it.
        if (lastTop < 0) {
            if (null == activity.bottomSheet || activity.bottomSheet?.state != BottomSheetBehavior.STATE_SETTLING) {
                lastTop = activity.binding.tripContent.top
            }
        } else if (lastTop < activity.binding.tripContent.top) {
            lastTop = activity.binding.tripContent.top
        }
        // E.g. baseline 1200 and top 799 give delta 401; integer division makes it 200, so the map
        // moves up 200 px; a negative delta leaves the map as is.
        val delta = lastTop - activity.binding.tripContent.top
        if (delta >= 0) {
            activity.mapView?.translationY = delta / 2 * -1f
        }
        // Once the user drags, centering stays off until something turns it back on.
        if (activity.bottomSheet?.state == BottomSheetBehavior.STATE_DRAGGING) {
            centeringEnabled = false
        }
        activity.setBottomSheetOffset(offset)
    }

    /**
     * Waits timeout ms, then returns without moving the map if the map is gone, the activity is
     * ending or centering is off.
     */
    suspend fun centeringTask(timeout: Long) {
        delay(timeout)
        if (activity.mapView == null) {
            return
        } else if (activity.isFinishing || activity.isDestroyed) {
            return
        } else if (!centeringEnabled) {
            return
        } else if (activity.mapView is InteractiveMapView && (activity.mapView as InteractiveMapView).isActive()) {
            job?.cancel()
            job = activity.launch { centeringTask(1000) }
            return
        }
        val bottomInset = activity.bottomInset
        // No centering when the bottom inset equals the trip content's full height.
        if (bottomInset == activity.binding.tripContent.height) {
            return
        }

        val trackOrder = activity.tripPresenter.getTrackOrder()
        // Uses the track layer's source when the track order has a calculated road, otherwise the
        // route layer's; a source of another type gives null and skips centering.
        val locSource = if (!trackOrder?.calcRoad.isNullOrEmpty()) {
            activity.trackLayer?.dataSource as? LocalVectorDataSource
        } else {
            activity.mapRouteLayer?.dataSource as? LocalVectorDataSource
        }

        // The data extent only decides whether to move; the fit itself targets a single point.
        val bounds = locSource?.dataExtent
        val mapPos = activity.mapPosition

        if (bounds != null && mapPos != null) {
            // Zero-size bounds: the user's location when the map is ready and the location valid,
            // otherwise the current map position.
            val mapBounds = if (activity.isMapReady() &&
                    activity.location != null && !MapUtils.isInvalid(activity.location)) {
                MapBounds(activity.location?.toMapPos(), activity.location?.toMapPos())
            } else {
                MapBounds(mapPos, mapPos)
            }
            activity.mapView?.apply {
                // Fits into the area above three fifths of the bottom inset, e.g. height 2000 and
                // inset 1000 leave a target 1400 px tall.
                moveToFitBounds(mapBounds, ScreenBounds(
                        ScreenPos(0f, 0f),
                        ScreenPos(width.toFloat(),
                                (height - bottomInset * 3 / 5).toFloat())), true, 0.5f)
            }
        }
    }

}
