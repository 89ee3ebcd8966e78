package com.priravik.priravik.feature.trip

import android.location.Location
import android.os.Build
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.carto.ui.MapView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.TripBinding
import com.priravik.priravik.di.TripComponent
import com.priravik.priravik.di.factory.TripModule2
import com.priravik.priravik.feature.trip.auction.AuctionOffersAdapter
import com.priravik.priravik.feature.trip.call.CallMethodsBottomSheet
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanel
import com.priravik.priravik.feature.trip.paycommand.PayCommandSheet
import com.priravik.priravik.feature.trip.review.ReviewTripActivity
import com.priravik.priravik.injection.analytics.TripAnalytics
import com.priravik.priravik.base.BaseMapActivity
import com.priravik.priravik.injection.misc.TripListeners
import com.priravik.priravik.injection.session.MeetPointDialog
import com.priravik.priravik.struct.status.CallContactResponse
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.geo.MapUtils
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.utils.typeface.TypefaceHelper
import com.priravik.priravik.map.animation.MarkerRouteMotionAnimator
import com.priravik.priravik.dialogs.EditTextDialog
import com.priravik.priravik.dialogs.ExtraOptionsDialog
import com.priravik.priravik.helpers.listeners.DebouncedClickListener

class TripActivity : BaseMapActivity(), TripView2, EditTextDialog.Listener, ExtraOptionsDialog.OptionsDialogListener, CancelReasonsPanel.CancelReasonsPanelCallbacks, TripListeners.Listener, PayCommandSheet.PayCommandListener, MeetPointDialog.MeetPointCallback, CallMethodsBottomSheet.Listener, AuctionOffersAdapter.Listener {
    companion object

    private var tripComponent: TripComponent? = null
    private lateinit var binding: TripBinding
    protected lateinit var tripPresenter: TripPresenter
    protected lateinit var tripAnalytics: TripAnalytics
    private var mapView: MapView? = null

    private var mapContainer: ViewGroup? = null
    private var bottomPanel: ViewGroup? = null

    private var autoStartPending: Boolean = false
    private var snackbar: Snackbar? = null
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var bottomSheetExpanded: Boolean = false

    /**
     * Taps within 1000 ms are debounced. Analytics is tracked before the confirmation is sent.
     */
    inner class ConfirmationClickListener(private val confirmed: Boolean) : DebouncedClickListener(1000L) {
        override fun onDebouncedClick(v: View) {
            tripAnalytics.trackConfirmation(tripPresenter.getConfirmationType(tripPresenter.getStatus()), tripPresenter.getConfirmationSource(), confirmed)
            tripPresenter.sendConfirmation(confirmed)
        }
    }

    /**
     * The click listener is replaced on every non-loading update, so the captured isFavorite
     * always matches the shown icon.
     */
    override fun updateAddToFavoritesButton(isFavorite: Boolean, loading: Boolean) {
        if (loading) {
            ViewUtils.show(binding.fabSaveTemplateLoader)
            // Invisible keeps the button's layout space while the loader shows.
            ViewUtils.invisible(binding.fabSaveTemplate)
        } else {
            ViewUtils.gone(binding.fabSaveTemplateLoader)
            ViewUtils.show(binding.fabSaveTemplate)

            binding.fabSaveTemplate.setOnClickListener(object : DebouncedClickListener(1000L) {
                override fun onDebouncedClick(v: View) {
                    tripAnalytics.trackCarChanged()
                    if (isFavorite) {
                        handleAdapterEvent(this@TripActivity, this@TripActivity, R.string.delete_ride_from_favorites, 11)
                    } else {
                        tripPresenter.resetTrip()
                    }
                }
            })

            if (isFavorite) {
                binding.fabSaveTemplate.setImageResource(R.drawable.ic_star_black_24dp)
                val s = getString(R.string.delete_ride_from_favorites)
                binding.fabSaveTemplate.contentDescription = s
                // tooltipText exists only from API 26. The content description is set on every
                // version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    binding.fabSaveTemplate.tooltipText = s
                }
            } else {
                binding.fabSaveTemplate.setImageResource(R.drawable.ic_star_outline_black_24dp)
                val s = getString(R.string.AddToFavorites)
                binding.fabSaveTemplate.contentDescription = s
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    binding.fabSaveTemplate.tooltipText = s
                }
            }
        }
    }

    override fun showMessages() {
        // The panel is inflated only while bottomPanel is null, and popupPanel is cleared first so
        // it holds just this panel.
        if (bottomPanel == null) {
            binding.popupPanel.removeAllViews()
            tripAnalytics.trackEditTap()
            mapContainer = LayoutInflater.from(this).inflate(R.layout.fragment_review_panel, binding.popupPanel, true) as ViewGroup
            ViewUtils.setBackgroundTint(mapContainer?.findViewById(R.id.review_panel), AppUtils.resolveThemeInt(this, R.attr.BackgroundDialogPanel, 0))
            // A tap opens the rating and removes the panel. mapContainer is cleared so the next
            // call inflates a fresh one.
            mapContainer?.setOnClickListener { _ ->
                tripPresenter.showRating("ReviewPanel")
                binding.popupPanel.removeAllViews()
                mapContainer = null
            }

            TypefaceHelper.applyTypeface(mapContainer?.findViewById(R.id.review_label))
            mapContainer?.findViewById<ImageView?>(R.id.positive_button)?.setOnClickListener(ReviewClickListener(true))
            mapContainer?.findViewById<ImageView?>(R.id.negative_button)?.setOnClickListener(ReviewClickListener(false))
        }
    }


    inner class ReviewClickListener constructor(private val repeat: Boolean) : DebouncedClickListener(1000L) {
        override fun onDebouncedClick(v: View) {
            refreshStatus()
            tripAnalytics.trackTimeToggle(repeat)
            if (tripPresenter.isChangeAllowed(repeat)) {
                showLoader(getString(R.string.saving_review))
                tripPresenter.setButtonEnabled(repeat)
            } else {
                // -1 is passed when there is no status.
                ReviewTripActivity.start(this@TripActivity, tripPresenter.getStatus()?.id ?: -1L, repeat)
                tripAnalytics.trackOrderBack()
            }
        }
    }

    internal suspend fun updateDriverPosition(toPosition: Location, animationDurationMs: Int, toBearing: Float) {
        if (mapView == null) return

        // A marker at an empty map position has no prior location, so the driver is placed
        // directly instead of animated, and the method returns without using the tracker.
        if (driverMarker != null && MapUtils.isEmptyMapPos(driverMarker!!.geometry.centerPos)) {
            val order = tripPresenter.getTrackOrder()
            // A blank status text means there is no route to snap to.
            if (order != null && !resolveStatusText(tripPresenter.getStatus(), order).isBlank()) {
                val route = AppUtils.parseLocationList(resolveStatusText(tripPresenter.getStatus(), order))
                val closestPoint = MapUtils.findClosestPointOnRoute(toPosition, route)
                if (closestPoint?.second != null) {
                    val distance: Double = closestPoint.second!!
                    // Without a limit from the presenter, 50 is used
                    if (distance < (tripPresenter.getDriverRating() ?: 50)) {
                        val nearestPosition = closestPoint.first
                        val bearingValue: Float = order.driverBearing?.toFloat() ?: toBearing
                        // Car orders face along the route, with the route bearing negated. A null
                        // or zero route bearing falls back to the order's driverBearing, then to
                        // toBearing.
                        val nextBearing: Double = if (order.isCarCategory) {
                            val routeBearing: Double? = MapUtils.getRouteBearing(nearestPosition, route)

                            if (routeBearing != null && routeBearing != 0.0) {
                                -1.0 * routeBearing
                            } else {
                                bearingValue.toDouble()
                            }
                        } else {
                            bearingValue.toDouble()
                        }
                        currentLocation = MapUtils.createLocationWithBearing(nearestPosition.longitude, nearestPosition.latitude, nextBearing)
                        updateNearCar(mapView!!, currentLocation, animationDurationMs, currentLocation?.bearing ?: 0f)
                    }
                }
            }

            // Whether or not snapping happened above, the marker ends at the raw toPosition.
            currentLocation = toPosition
            updateNearCar(mapView!!, toPosition, animationDurationMs, toBearing)
            moveMapToLocation(false)
            return
        }

        val order = tripPresenter.getTrackOrder()
        if (order != null) {
            // The tracker is created once, only when both the map and the marker exist, and is
            // reused on later updates.
            if (mapView != null && driverMarker != null && tracker == null) {
                tracker = MarkerRouteMotionAnimator(mapView!!, driverMarker!!, tripPresenter.getDriverRating())
            }
            // The tracker follows focus only while the expanded flag is set and the sheet reports
            // collapsed.
            tracker?.setFollowFocus(bottomSheetExpanded && bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED)
            if (driverMarker != null) {
                // Non-car orders are drawn with zero rotation.
                updateNearCar(mapView!!, MapUtils.getMarkerLocation(driverMarker!!), animationDurationMs, if (order.isCarCategory) driverMarker!!.rotation else 0f)
            }

            val result = tracker?.updateData(toPosition, resolveStatusText(tripPresenter.getStatus(), order), order.isCarCategory)
            // A non-null result means the tracker handled this position. Otherwise any running
            // animation stops and the marker jumps straight to toPosition.
            if (result != null) return
        }
        if (tracker != null && tracker!!.isRunning) {
            tracker!!.stopAnimation()
        }

        updateNearCar(mapView!!, toPosition, animationDurationMs, toBearing)
        if (bottomSheetExpanded) {
            moveMapToLocation(true)
        }
    }

    /**
     * Children are faded to zero alpha rather than removed, so the layout keeps its views for
     * later.
     */
    override fun showEmptyState() {
        (binding.rootLayout as? ViewGroup)?.let {
            for (i in 0 until it.childCount) {
                it.getChildAt(i).alpha = 0f
            }
        }
        binding.loader.progressBar.setOverlay(false)
        binding.loader.progressBar.show(this)
    }

    /**
     * super runs first. If appComponent is null, no component is built and injection is skipped.
     */
    override fun initHostConnection() {
        super.initHostConnection()

        tripComponent = appComponent?.plus(TripModule2(this))
        tripComponent?.inject(this)
    }

    override fun showDriverInfo(statusTag: String?, date: String?, status: SpannableString, statusText: String) {
        // A blank date is treated like a missing one and hides the date view.
        val orDate = if (date.isNullOrBlank()) null else date
        if (orDate != null) {
            ViewUtils.show(binding.tripDate)
            binding.tripDate.text = orDate
        } else {
            ViewUtils.gone(binding.tripDate)
        }

        // Posted so the text updates after pending layout. It is announced for accessibility only
        // when statusTag differs from the view's current tag.
        binding.tripStatus.post(object : Runnable {
            override fun run() {
                binding.tripStatus.text = status
                binding.tripStatus.contentDescription = statusText
                if (statusTag != binding.tripStatus.tag) {
                    binding.tripStatus.announceForAccessibility(binding.tripStatus.contentDescription)
                }
            }
        })
    }

    override fun showCallContacts(contacts: List<CallContactResponse>, forFeedBack: Boolean) {
        ViewUtils.gone(binding.fabCallLoader)
        ViewUtils.show(binding.fabCall)
        onContacts(contacts, forFeedBack)
    }
}
