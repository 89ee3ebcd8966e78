/*
 * Runs a map-based address picker where the user types or dictates a query, or pans and taps the
 * map, and the presenter returns candidate route points. Results appear either in a list panel or
 * as a selected address in a bottom panel. Every lookup starts in getAddresses and ends in
 * handleAddresses, which runs on the main dispatcher, drops results for an outdated map position
 * and decides whether to auto-select the first hit. Area objects found near a point are kept in
 * addressGroups and drawn on a dedicated vector layer. Dependencies are injected in
 * initHostConnection, views and the map are built only in onDataChanged, and the chosen address
 * leaves through showEditAddress.
 */
package com.priravik.priravik.feature.address_search

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.carto.core.MapPos
import com.carto.datasources.LocalVectorDataSource
import com.carto.graphics.Color
import com.carto.layers.TileLayer
import com.carto.layers.VectorLayer
import com.carto.styles.LineJoinType
import com.carto.styles.LineStyleBuilder
import com.carto.styles.PolygonStyleBuilder
import com.carto.ui.MapClickInfo
import com.carto.ui.MapEventListener
import com.carto.ui.MapView
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.R
import com.priravik.base.binding.AddressSearchBinding
import com.priravik.priravik.analytics.AddressSearchEvents
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.base.BaseMapActivity
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.di.components.AddressSearchComponent
import com.priravik.priravik.di.factory.AddressSearchModule
import com.priravik.priravik.util.gone
import com.priravik.priravik.util.isDisplayed
import com.priravik.priravik.util.visible
import com.priravik.priravik.util.setVisible
import com.priravik.priravik.feature.address_edit.AddressEditActivity
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.util2.SnackbarFactory
import com.priravik.priravik.util2.AuthFlow
import com.priravik.priravik.location.LocationState
import com.priravik.priravik.location.LocationListener2
import com.priravik.priravik.geo.MapUtils
import com.priravik.priravik.map.animation.DividerItemDecoration
import com.priravik.priravik.struct.MapObject
import com.priravik.priravik.struct.DriverPosition
import com.priravik.priravik.struct.MapPosParcelable
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.ui.adapters.AddressesAdapter
import com.priravik.priravik.ui.behavior.BottomAnchorSnackBarBehavior
import com.priravik.priravik.ui.widgets.HintPopup
import com.priravik.priravik.ui.widgets.InconsistencyFreeLinearLayoutManager
import com.priravik.priravik.ui.widgets.PriravikMapView
import com.priravik.priravik.ui.widgets.TokenEditText
import com.priravik.priravik.utils.typeface.TypefaceHelper
import com.priravik.priravik.util2.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.priravik.tools.AbsTextWatcher
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Serves as the map screen for SearchMapView, the address list's click listener and a
 * LocationListener2. zoomLevel, locationCenter, myLocationMarker and the zoom and driver helpers
 * are inherited rather than declared here.
 */
open class AddressSearchActivity : BaseMapActivity(), SearchMapView, AddressesAdapter.Listener, LocationListener2 {
    companion object {
        //arguments
        private const val EXTRA_LAST_MAP_POINT = "extraLastMapPoint"
        /**
         * Bundle keys used by onSaveInstanceState; onCreate restores the map point, the zoom and
         * the two interaction flags from them.
         */
        private const val EXTRA_CURRENT_ZOOM_LEVEL = "extraCurrentZoomLevel"
        private const val EXTRA_ADDRESSES_LIST_VISIBLE = "extraAddressesListVisible"
        private const val EXTRA_WAS_ZOOMED = "extraWasZoomed"
        private const val EXTRA_WAS_INTERACT_WITH_MAP = "extraWasInteractWithMap"

        //delays
        private const val HINT_REPEAT_DELAY = 5000L //ms
        /**
         * Unlike HINT_REPEAT_DELAY this value is in seconds. showHouseHint converts it with
         * TimeUnit, so the house-number hint stays up for 3000 ms.
         */
        private const val SHOW_HINT_DELAY = 3L //s
    }

    /**
     * Filled by component?.inject in initHostConnection, so reading these lateinit fields before
     * that call throws.
     */
    @Inject
    lateinit var speechRecognizer: AuthFlow
    @Inject
    lateinit var addressSearchAnalytics: AddressSearchEvents
    @Inject
    lateinit var addressSearchPresenter: AddressSearchView
    /**
     * Registered in onCreate for AddressEditActivity results and unregistered in onDestroy.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null
    private var component: AddressSearchComponent? = null
    private lateinit var binding: AddressSearchBinding
    /**
     * Created in initViews, not in onCreate, so it stays null until onDataChanged has run; map
     * code therefore checks it before use.
     */
    internal var mapView: PriravikMapView? = null

    /**
     * Opaque FrameLayout painted with the map panel's background and stacked over the map until
     * initMapLayers fades it out and removes it.
     */
    private var mapOverlayView: View? = null
    /**
     * Map position of the latest point-based request. handleAddresses compares incoming results
     * against it to discard stale ones, and it survives recreation through the saved state.
     */
    private var lastMapPoint: MapPosParcelable? = null
    /**
     * Becomes true only once the map has been zoomed to a real device fix. While it is false,
     * moveMapTo and moveToCurrentLocation may still change the zoom.
     */
    private var wasZoomed = false
    /**
     * Set when the user drags the map; together with wasInteracted and isAddress it stops
     * onLocationUpdated from recentering.
     */
    private var wasInteractedWithMap = false
    /**
     * Set after onLocationUpdated has centered the map once, so later fixes leave the view alone.
     */
    private var wasInteracted = false
    private var addressesAdapter: AddressesAdapter? = null
    /**
     * Set on any address click so that location updates no longer move the map.
     */
    private var isAddress = false

    private var hintPopup: PopupWindow? = null

    /**
     * Main-looper handlers created in onCreate and cleared in onDestroy. mainHandler serializes
     * map-tap work and marker drops, and periodicHandler drives the repeating toolbar hint.
     */
    private var mainHandler: Handler? = null
    private var periodicHandler: Handler? = null
    private var clearHandler: Handler? = null
    /**
     * Lets processOnStart restore the driver subscription after a stop if the panel was open.
     */
    private var isBottomPanelShown = false

    /**
     * Added in initMapView; its LocalVectorDataSource holds the polygons drawn by
     * drawAddressPolygons.
     */
    internal var addressVectorLayer: VectorLayer? = null
    internal var zoomAnimator: ValueAnimator? = null
    /**
     * collectionJob draws polygons and addressesJob runs area-based searches. Each is cancelled
     * before it is replaced, so only the newest request of each kind completes.
     */
    private var collectionJob: Job? = null
    private var addressesJob: Job? = null
    /**
     * Map objects found by the latest requestAddressesAt, replaced wholesale on each call.
     */
    internal val addressGroups: MutableList<MapObject> = ArrayList()

    /**
     * Dismisses the hint popup, then slides the search panel up and hides it; does nothing when
     * the panel is already hidden.
     */
    private fun hideToolbar() {
        if (binding.addressSearchPanel.isDisplayed()) {
            hideHintPopup()
            val hideToolbar = AnimationUtils.loadAnimation(this, R.anim.top_up)
            hideToolbar.duration = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            binding.addressSearchPanel.startAnimation(hideToolbar)
            binding.addressSearchPanel.gone()
        }
    }

    /**
     * Returns true only when the list was hidden and is now shown. The center marker fades out
     * over 150 ms while the list is open, and hideAddressesPanel fades it back.
     */
    private fun showAddressesPanel(): Boolean {
        if (!binding.addressesPanel.isDisplayed()) {
            val bottomUp = AnimationUtils.loadAnimation(this, R.anim.bottom_up_without_alpha)
            bottomUp.duration = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            binding.addressesPanel.startAnimation(bottomUp)
            binding.addressesPanel.visibility = View.VISIBLE
            binding.markerNew.animate().cancel()
            binding.markerNew.animate().alpha(0f).setDuration(150L).start()
            return true
        }
        return false
    }

    /**
     * Used after a street is picked in quick-select mode to prompt for a house number. Any
     * existing popup is replaced, and a delayed call removes the new one after SHOW_HINT_DELAY.
     */
    private fun showHouseHint() {
        addressSearchAnalytics.trackHouseSearchStart()
        hideHintPopup()
        hintPopup = HintPopup.show(binding.searchBar, getString(R.string.LabelHouseNumber))
        binding.searchBar.postDelayed({ hideHintPopup() }, TimeUnit.SECONDS.toMillis(SHOW_HINT_DELAY))
    }

    /**
     * Fills and slides up the bottom panel and starts driver updates through the presenter.
     * isBottomPanelShown records this so processOnStart can resubscribe after a stop.
     */
    private fun showBottomPanel(address: RoutePointResponse?) {
        isBottomPanelShown = true
        addressSearchPresenter.subscribeDrivers()
        binding.addressTitle.text = addressSearchPresenter.panelTitle()
        if (binding.addressPoint != null) {
            // The title is formatted against the current city id, or null when no city is known.
            binding.addressPoint.text = address?.formatTitle(addressSearchPresenter.cityWithLocation().first?.id())
            binding.addressPointSubtitle.visibility =
                if (address?.subtitleWithComment(true).isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.addressPointSubtitle.text = address?.subtitleWithComment(true) ?: ""
        } else {
            binding.addressPoint.text = ""
            binding.addressPointSubtitle.gone()
        }
        if (!binding.bottomPanel.isDisplayed()) {
            val showBottomPanel = AnimationUtils.loadAnimation(this, R.anim.bottom_up)
            showBottomPanel.duration = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            binding.bottomPanel.startAnimation(showBottomPanel)
            binding.bottomPanel.visible()
        }
    }

    /**
     * Has three states. A running search shows the spinner. An empty bar asks speechRecognizer
     * whether the voice button may appear, and the callback re-checks isActive because it can come
     * later. Typed text hides both the spinner and the voice button.
     */
    private fun updateVoiceButton() {
        if (addressSearchPresenter.hasActiveSearch()) {
            binding.searchProgress.visible()
            binding.voiceButton.gone()
        } else {
            if (binding.searchBar.text.isNullOrEmpty()) {
                binding.searchProgress.gone()
                speechRecognizer.initialize(this) { isRecognitionAvailable ->
                    if (isActive() && isRecognitionAvailable) {
                        binding.voiceButton.visible()
                    }
                }
            } else {
                binding.searchProgress.gone()
                binding.voiceButton.gone()
            }
        }
    }

    /**
     * Counterpart of hideToolbar. It is a no-op when the panel is already shown, so the hint loop
     * can call it repeatedly.
     */
    private fun showToolbar() {
        if (!binding.addressSearchPanel.isDisplayed()) {
            val showToolbar = AnimationUtils.loadAnimation(this, R.anim.top_down)
            showToolbar.duration = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            binding.addressSearchPanel.startAnimation(showToolbar)
            binding.addressSearchPanel.visible()
        }
    }

    /**
     * Outlines the area objects around a point, but only when the presenter enables area search.
     * The previous collectionJob is cancelled first, so a slow lookup for an older point cannot
     * overwrite the newer outline. Objects within radius 300f replace addressGroups and are
     * redrawn in the city stroke color.
     */
    private fun requestAddressesAt(point: MapPos) {
        if (!addressSearchPresenter.isAreaSearchEnabled()) {
            return
        }
        collectionJob?.cancel()
        collectionJob = launch {
            val view = mapView ?: return@launch
            val areas = MapUtils.getClosestMapObjects(view, point, 300f, true, addressSearchPresenter.isStrictAreaSearch())
            addressGroups.clear()
            addressGroups.addAll(areas)
            drawAddressPolygons(addressGroups, ContextCompat.getColor(this@AddressSearchActivity, R.color.mvp_city_polygon_stroke_color))
        }
    }

    /**
     * Hides the soft keyboard and clears focus from the bar. Losing focus matters because the text
     * watcher only searches while the bar is focused. Any exception is printed and ignored.
     */
    private fun hideSearchKeyboard() {
        try {
            val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            manager?.hideSoftInputFromWindow(binding.searchBar.windowToken, 0)
            binding.searchBar.clearFocus()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Starts a self-repeating runnable on periodicHandler. Every HINT_REPEAT_DELAY (5000 ms) it
     * re-shows a hidden search panel, unless the map is being dragged or a search is active. Any
     * earlier loop is removed first, and the map move listener pauses and restarts the loop around
     * drags.
     */
    private fun startHintTimer() {
        cancelHintHandler()
        periodicHandler?.also {
            val hinter = object : Runnable {
                override fun run() {
                    if (mapView != null && binding.addressSearchPanel != null) {
                        if (binding.addressSearchPanel.visibility != View.VISIBLE) {
                            val view = mapView
                            if (view != null && !view.isUserInteracting() &&
                                !addressSearchPresenter.hasActiveSearch(true)
                            ) {
                                showToolbar()
                            }
                        }
                    }
                    // Reschedules itself whether or not it showed the toolbar, so the loop runs
                    // until cancelHintHandler removes it.
                    periodicHandler?.postDelayed(this, HINT_REPEAT_DELAY)
                }
            }
            it.postDelayed(hinter, HINT_REPEAT_DELAY)
        }
    }

    /**
     * Entry point for every lookup, which picks one of three sources. With query false and a map
     * present, it searches around mapPoint, or around the map focus when mapPoint is null.
     * Otherwise a non-empty voiceQ is searched, and failing that the search bar text. delay is
     * forwarded to the presenter so typing can be debounced, and autoSelect is passed through to
     * handleAddresses.
     */
    internal fun getAddresses(mapPoint: MapPos?, query: Boolean, autoSelect: Boolean, voiceQ: String?, delay: Long = 0L) {
        val ms = mapView
        if (!query && ms != null) {
            val point: MapPos? = mapPoint ?: ms.focusPos
            // Recorded before the request starts; results that come back for a different point are
            // discarded in handleAddresses.
            lastMapPoint = point?.let { MapPosParcelable.fromMapPos(it) }
            hideAddressesPanel()
            if (addressSearchPresenter.isAreaSearchEnabled() && point != null) {
                addressesJob?.cancel()
                // Objects within 300f of the point are tried first, merged by
                // mergeDuplicateObjects and passed to the search. If none are that close and
                // areaSearchRadius() is positive, the nearest object within that wider radius is
                // found and its pair's two parts are passed instead. With a zero radius the point
                // is searched alone.
                addressesJob = launch {
                    val areas = MapUtils.getClosestMapObjects(mapView!!, point, 300f, true, addressSearchPresenter.isStrictAreaSearch())
                    if (areas.isEmpty()) {
                        if (addressSearchPresenter.areaSearchRadius() > 0.0) {
                            val nearAreas = MapUtils.getClosestMapObjects(
                                mapView!!,
                                point,
                                addressSearchPresenter.areaSearchRadius(),
                                false,
                                addressSearchPresenter.isStrictAreaSearch()
                            )
                            val nearest = MapUtils.findNearestObject(point, nearAreas)
                            // A failed search becomes an empty list, so handleAddresses still
                            // resets the bar and brings back the toolbar.
                            try {
                                val addresses = addressSearchPresenter.searchRoutePoints(point, nearest?.first, nearest?.second, delay)
                                handleAddresses(addresses, autoSelect, false, null, point)
                            } catch (e: Throwable) {
                                handleAddresses(emptyList(), autoSelect, false, null, point)
                            }
                        } else {
                            try {
                                val addresses = addressSearchPresenter.searchRoutePoints(point, null, null, delay)
                                handleAddresses(addresses, autoSelect, false, null, point)
                            } catch (e: Throwable) {
                                handleAddresses(emptyList(), autoSelect, false, null, point)
                            }
                        }
                    } else {
                        try {
                            val addresses = addressSearchPresenter.searchRoutePoints(point, MapUtils.mergeDuplicateObjects(areas), null, delay)
                            handleAddresses(addresses, autoSelect, false, null, point)
                        } catch (e: Throwable) {
                            handleAddresses(emptyList(), autoSelect, false, null, point)
                        }
                    }
                }
            } else if (point != null) {
                // Without area search, only the point is sent to searchRoutePoints.
                launch {
                    try {
                        val addresses = addressSearchPresenter.searchRoutePoints(point, null, null, delay)
                        handleAddresses(addresses, autoSelect, false, null, point)
                    } catch (e: Throwable) {
                        handleAddresses(emptyList(), autoSelect, false, null, point)
                    }
                }
            }
        } else if (!voiceQ.isNullOrEmpty()) {
            // Voice branch: fromVoice is true, so handleAddresses copies the spoken text into the
            // bar when there are results. Both panels are hidden afterwards in this coroutine.
            launch {
                try {
                    val addresses = addressSearchPresenter.loadRoutePoints(voiceQ, true, delay)
                    handleAddresses(addresses, autoSelect, true, voiceQ, null)
                } catch (e: Throwable) {
                    handleAddresses(emptyList(), autoSelect, true, voiceQ, null)
                }
                hideBottomPanel()
                hideAddressesPanel()
            }
        } else {
            launch {
                try {
                    // Text branch: the bar text is read again when results arrive, so the query
                    // handed to handleAddresses reflects the bar at that moment.
                    val addresses = addressSearchPresenter.loadRoutePoints(binding.searchBar.text?.toString(), false, delay)
                    handleAddresses(addresses, autoSelect, false, binding.searchBar.text?.toString(), null)
                } catch (e: Throwable) {
                    handleAddresses(emptyList(), autoSelect, false, binding.searchBar.text?.toString(), null)
                }
            }
        }

        // Runs right after the coroutines are launched, so the spinner appears if the presenter
        // already reports an active search; handleAddresses calls it again when results land.
        updateVoiceButton()
    }

    /**
     * Applies one result set. Nothing happens while the user is touching the map. Point results
     * are dropped unless point matches lastMapPoint: tapping A then B sets lastMapPoint to B, so
     * A's late results are ignored. Voice results fill the bar and open the list. Typed results
     * are tracked as blank when empty and open the list when autoSelect is set.
     */
    private fun handleAddresses(
        addresses: List<RoutePointResponse>,
        autoSelect: Boolean,
        fromVoice: Boolean,
        query: String?,
        point: MapPos?,
        error: Throwable? = null
    ) {
        // Views are updated here, so the body is forced onto the main dispatcher whatever context
        // the caller runs in.
        launch(Dispatchers.Main) {
            if (mapView?.isUserInteracting() != true) {
                // results for an outdated map position are dropped
                if (point != null && lastMapPoint != null) {
                    if (!MapUtils.isSameMapPos(point, lastMapPoint?.toMapPos())) {
                        return@launch
                    }
                }
                if (error == null) {
                    if (fromVoice && addresses.isNotEmpty()) {
                        if (!query.isNullOrEmpty()) {
                            binding.searchBar.apply {
                                setText(query)
                                setSelection(query.length)
                            }
                        }
                        showAddresses()
                    }

                    // Typed results count only when there is query text or the bar is focused. An
                    // empty result is reported with the query, or with an empty string when query
                    // is null.
                    if (!fromVoice && (!query.isNullOrEmpty() || binding.searchBar.isFocused)) {
                        if (addresses.isEmpty()) {
                            addressSearchAnalytics.trackBlankSearch(query ?: "")
                        }
                        if (autoSelect) {
                            showAddresses()
                        }
                    }

                    if (point != null) {
                        // Point results are applied only while the user is not typing, so a map
                        // tap does not overwrite a text query in progress.
                        if (!binding.searchBar.hasFocus()) {
                            if (autoSelect && mapView != null && addresses.isNotEmpty()) {
                                val address = addresses.getOrNull(0)
                                selectAddress(address)
                                // This reset does not start a search, because the bar is unfocused
                                // here and the watcher only searches with focus.
                                binding.searchBar.setText("")
                                addressSearchPresenter.setCurrentAddress(address)
                                // The city chip appears only for a positive cityId that differs
                                // from the current city. For example, with current city 5, an
                                // address in city 7 shows the chip, while city 5, 0 or null clears
                                // the place details.
                                if (address?.cityId != null) {
                                    if ((address.cityId ?: 0) > 0) {
                                        if (address.cityId != addressSearchPresenter.cityWithLocation().first?.id()) {
                                            showPlaceDetails()
                                        } else {
                                            resetPlaceDetails()
                                        }
                                    } else {
                                        resetPlaceDetails()
                                    }
                                } else {
                                    resetPlaceDetails()
                                }
                            }
                            // With nothing found at the point, the bar is cleared and the search
                            // panel returns.
                            if (addresses.isEmpty()) {
                                binding.searchBar.setText("")
                                showToolbar()
                            }
                        }
                    }
                } else {
                    if (point != null) {
                        binding.searchBar.setText("")
                    }
                    showToolbar()
                }
                updateVoiceButton()
            }
        }
    }

    /**
     * Removes every pending callback on periodicHandler, which stops the repeating hint runnable.
     */
    private fun cancelHintHandler() {
        periodicHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Hides the other-city chip and tells the presenter to drop its place details.
     */
    private fun resetPlaceDetails() {
        binding.selectedCity.gone()
        addressSearchPresenter.clearPlaceDetails()
    }

    /**
     * Dismissal is attempted only while the activity is active, and any exception is swallowed.
     * The reference is dropped in every case.
     */
    private fun hideHintPopup() {
        if (isActive()) {
            try {
                hintPopup?.dismiss()
            } catch (e: Throwable) {
            }
        }
        hintPopup = null
    }

    /**
     * Replaces the layer's contents with one style for all areas. A null or empty list only clears
     * the layer. The Android color int becomes a carto Color via toLong and serves both as the
     * fill and as the 1-wide, round-joined outline. Areas without a polygon, and empty polygon
     * collections, add nothing.
     */
    internal fun drawAddressPolygons(data: List<MapObject>?, color: Int) {
        if (data.isNullOrEmpty()) {
            val source = addressVectorLayer?.dataSource as? LocalVectorDataSource
            source?.clear()
        } else {
            (addressVectorLayer?.dataSource as? LocalVectorDataSource)?.clear()
            data.forEach { area ->
                if (area.hasPolygon()) {
                    val polygonStyle = PolygonStyleBuilder().apply {
                        val carto = Color(color.toLong())
                        setColor(carto)
                        setLineStyle(
                            LineStyleBuilder().apply {
                                setColor(carto)
                                setWidth(1f)
                                setLineJoinType(LineJoinType.LINE_JOIN_TYPE_ROUND)
                            }.buildStyle()
                        )
                    }.buildStyle()
                    val collection = area.toPolygons(polygonStyle)
                    if (!collection.isEmpty) {
                        val source = addressVectorLayer?.dataSource as? LocalVectorDataSource
                        source?.addAll(collection)
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the screen from presenter state once the map exists. In search mode, the bar shows
     * the current address title, and either the cached list is reopened or a fresh text search
     * starts with the keyboard up. restoreCollection then suppresses the later point search. The
     * map is set to zoomLevel and centered on the saved point, the current address, the
     * presenter's city or the device location, in that order of preference.
     */
    private fun restoreMapState() {
        var restoreCollection = false
        val fromVoice = addressSearchPresenter.isSearchMode()
        if (fromVoice) {
            val point = addressSearchPresenter.currentAddress()
            if (point != null) {
                binding.searchBar.apply {
                    setText(point.formatTitle(addressSearchPresenter.cityWithLocation().first?.id()))
                    setSelection(text?.length ?: 0)
                }
                showPlaceDetails()
            } else {
                binding.searchBar.setText("")
                resetPlaceDetails()
            }

            val collection = addressSearchPresenter.addresses()
            if (collection.isNotEmpty()) {
                showAddressesPanel()
            } else {
                binding.searchBar.requestFocus()
                showKeyboard()
                // query true with no voice text means the search bar text is searched, with
                // auto-select.
                getAddresses(null, true, true, null)
                restoreCollection = true
            }
        } else {
            if (addressSearchPresenter.currentAddress() == null) {
                hideBottomPanel()
            }
        }

        mapView?.also {
            // zoomLevel is 17.0 unless onCreate restored another value.
            it.setZoom(zoomLevel.toFloat(), 0f)
            val mapPoint = lastMapPoint
            if (mapPoint != null) {
                mapView?.setFocusPos(mapPoint.toMapPos(), 0f)
                if (!fromVoice) {
                    showPlaceDetails()
                    showBottomPanel(addressSearchPresenter.currentAddress())
                }
            } else {
                val point = addressSearchPresenter.currentAddress()
                if (point != null) {
                    // isFirstRequest becomes autoSelect for the point search. When the address
                    // already has coordinates it is already shown, so false keeps the first search
                    // result from replacing it.
                    var isFirstRequest = true
                    // Coordinates count as known only when both are non-null and neither is
                    // exactly 0.0. Otherwise the city is loaded in a coroutine and location stays
                    // null, so getAddresses searches around the map focus.
                    val location: MapPos?
                    if (point.lat() != null && point.lat() != 0.0 && point.lon() != null && point.lon() != 0.0) {
                        moveMapTo(point.lat(), point.lon(), 17.0)
                        if (!fromVoice) {
                            showPlaceDetails()
                            showBottomPanel(addressSearchPresenter.currentAddress())
                        }
                        location = MapUtils.toMapPos(point.lon()!!, point.lat()!!)
                        isFirstRequest = false
                    } else {
                        launch {
                            val city = addressSearchPresenter.loadCity()
                            if (city != null) {
                                isFirstRequest = false
                                moveMapTo(city.lat(), city.lon(), 17.0)
                            }
                            if (!fromVoice && !restoreCollection) {
                                showBottomPanel(addressSearchPresenter.currentAddress())
                            }
                        }
                        location = null
                    }
                    // Skipped when a text search was just started, or when the presenter already
                    // holds results.
                    if (!restoreCollection) {
                        if (addressSearchPresenter.addresses().isEmpty()) {
                            getAddresses(location, false, isFirstRequest, null)
                        }
                    }
                } else {
                    // With no address at all, the map zooms to 12 over the city's location if the
                    // presenter prefers that. Otherwise it goes to the device location, with a
                    // point search unless a text search was just started.
                    val state = addressSearchPresenter.cityWithLocation()
                    if (addressSearchPresenter.shouldUseCityLocation()) {
                        moveMapTo(state.second?.latitude, state.second?.longitude, 12.0)
                    } else {
                        moveToCurrentLocation(false, !restoreCollection)
                    }
                }
            }
        }
    }

    /**
     * Makes the address current and clears the city chip and the bar. It pans to the address when
     * its coordinates are non-zero, outlines the area around its highlight point if there is one,
     * remembers it in the presenter and shows the bottom panel.
     */
    private fun selectAddress(address: RoutePointResponse?) {
        address?.also {
            addressSearchPresenter.setCurrentAddress(it)
            resetPlaceDetails()
            binding.searchBar.setText("")

            if (mapView != null) {
                val targetLat = it.lat()
                val targetLng = it.lon()
                if (targetLat != null && targetLng != null && targetLat != 0.0 && targetLng != 0.0) {
                    val point = MapUtils.toMapPos(targetLng, targetLat)
                    // Skips the 0.3 s animated move when the map is already focused on that spot.
                    if (!MapUtils.isSameMapPos(point, mapView?.focusPos)) {
                        mapView?.setFocusPos(point, 0.3f)
                    }
                }
            }

            it.highlight?.let { highlight ->
                val lat = highlight.lat()
                val lng = highlight.lon()
                if (lat != null && lng != null) {
                    requestAddressesAt(MapUtils.toMapPos(lng, lat))
                }
            }

            showToolbar()
            addressSearchPresenter.rememberAddress(it)
            showBottomPanel(addressSearchPresenter.currentAddress())
        }
    }

    /**
     * Centers on the device fix, or on the presenter's city when there is no fix, and does nothing
     * when neither exists. A city fallback zooms to 12 and leaves wasZoomed false. A real fix
     * zooms to 17 and sets wasZoomed, so later calls keep the user's zoom. The polygon request
     * always follows.
     */
    private fun moveToCurrentLocation(animate: Boolean, checkCollection: Boolean) {
        var userLocation: Location? = locationCenter.getCurrentLocation()
        var fromCity = false
        if (userLocation == null) {
            val cityLocation = addressSearchPresenter.cityWithLocation().second
            if (cityLocation != null) {
                userLocation = MapUtils.createLocation(cityLocation.longitude, cityLocation.latitude)
                fromCity = true
            } else {
                userLocation = null
            }
        }

        userLocation?.also {
            if (mapView != null) {
                val location = MapUtils.toMapPos(it.longitude, it.latitude)
                if (!wasZoomed) {
                    wasZoomed = !fromCity
                    zoomLevel = if (fromCity) 12.0 else 17.0
                    mapView?.setZoom(
                        zoomLevel.toFloat(),
                        if (animate) 0.3f
                        else 0f
                    )
                }

                if (animate) {
                    mapView?.setFocusPos(location, 0.3f)
                } else {
                    mapView?.setFocusPos(location, 0f)
                }
            }

            val location = MapUtils.toMapPos(it.longitude, it.latitude)
            requestAddressesAt(location)

            if (checkCollection) {
                // Queued taps and marker drops on mainHandler are removed, so a pending tap cannot
                // start a competing search.
                mainHandler?.removeCallbacksAndMessages(null)
                getAddresses(location, false, true, null)
            }
        }
    }

    /**
     * Pans to a coordinate, ignoring a missing map, null values and exact 0.0 values. zoom applies
     * only until wasZoomed is set, and a null zoom keeps zoomLevel. The polygon request is issued
     * before the pan.
     */
    internal fun moveMapTo(lat: Double?, lng: Double?, zoom: Double?) {
        if (mapView != null && lat != null && lng != null &&
                lat != 0.0 && lng != 0.0) {
            val pos = MapUtils.toMapPos(lng, lat)

            if (!wasZoomed) {
                zoom?.let { zoomLevel = it }
                mapView?.setZoom(zoomLevel.toFloat(), 0.3f)
            }
            requestAddressesAt(pos)
            mapView?.setFocusPos(pos, 0f)
        }
    }

    /**
     * Starts location tracking when permission is available. Unsubscribing first keeps repeated
     * calls from onStart and onDataChanged from stacking subscriptions. Driver updates resume only
     * if the bottom panel was open.
     */
    private fun processOnStart() {
        if (requestLocationPermission()) {
            locationCenter.unsubscribe(this)
            locationCenter.subscribe(this)
            launch {
                locationCenter.start()
            }
        }
        if (isBottomPanelShown) {
            addressSearchPresenter.subscribeDrivers()
        }
    }

    /**
     * Decides whether an address can be returned without editing; when it can, other-city details
     * are copied onto it. For a point index other than 0, a place id or a non-empty house is
     * enough. Index 0 adds a rule: if the presenter requires an entrance, the comment must be
     * non-empty. For example, index 0 with no place id, house "5", entrance required and an empty
     * comment gives false.
     */
    private fun isAddressComplete(address: RoutePointResponse?): Boolean {
        var complete = false
        if (addressSearchPresenter.pointIndex() != 0) {
            if (address?.placeId() == null) {
                if (!address?.house.isNullOrEmpty()) {
                    complete = true
                }
            } else {
                complete = true
            }
        } else if (address?.placeId() == null) {
            if (!address?.house.isNullOrEmpty()) {
                if (addressSearchPresenter.isEntranceRequired()) {
                    if (!address?.comment.isNullOrEmpty()) {
                        complete = true
                    }
                } else {
                    complete = true
                }
            }
        } else {
            if (addressSearchPresenter.isEntranceRequired()) {
                if (!address?.comment.isNullOrEmpty()) {
                    complete = true
                }
            } else {
                complete = true
            }
        }
        if (complete) {
            applyPlaceDetails(address)
        }
        return complete
    }

    /**
     * Returns true only if the list was visible and is now hidden, which onBackPressed uses to
     * decide whether back just closes the list. The center marker fades back in over 300 ms.
     */
    private fun hideAddressesPanel(): Boolean {
        if (binding.addressesPanel.isDisplayed()) {
            val bottomDown = AnimationUtils.loadAnimation(this, R.anim.bottom_down)
            bottomDown.duration = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            binding.addressesPanel.startAnimation(bottomDown)
            binding.addressesPanel.visibility = View.GONE
            binding.markerNew.animate().cancel()
            binding.markerNew.animate().alpha(1f).setDuration(300L).start()
            return true
        }
        return false
    }

    /**
     * Runs when the bottom panel's select button is pressed. The current address is tracked with
     * the city id, or -1 without a city, and then handled as a map pick (fromList false).
     */
    private fun onAddressDetailsClicked() {
        val address = addressSearchPresenter.currentAddress()
        if (address != null) {
            addressSearchAnalytics.trackMapPicked(
                address,
                addressSearchPresenter.cityWithLocation().first?.id() ?: -1
            )
            onAddressClick(address, false)
        }
    }

    /**
     * Mutates point, copying the presenter's place name and description onto it. This happens only
     * when the details belong to a city other than the current one and the values are non-empty.
     */
    private fun applyPlaceDetails(point: RoutePointResponse?) {
        val details = addressSearchPresenter.placeDetails()
        val cityId = details.cityId()
        val city = addressSearchPresenter.cityWithLocation().first
        // details of the current city are not applied
        val otherCityDetails = details.takeIf { !(city != null && cityId == city.id()) }
        otherCityDetails?.let {
            if (it.cityName().isNotEmpty() && point != null) {
                point.setPlaceName(it.cityName())
            }
            if (it.cityDescription().isNotEmpty() && point != null) {
                point.setPlaceDescription(it.cityDescription())
            }
        }
    }

    /**
     * Stops driver updates together with hiding the panel, pairing with showBottomPanel.
     */
    private fun hideBottomPanel() {
        if (binding.bottomPanel.isDisplayed()) {
            isBottomPanelShown = false
            addressSearchPresenter.unsubscribeDrivers()
            val hideBottomPanel = AnimationUtils.loadAnimation(this, R.anim.bottom_down)
            hideBottomPanel.duration = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            binding.bottomPanel.startAnimation(hideBottomPanel)
            binding.bottomPanel.gone()
        }
    }

    /**
     * Wires the map after creation: base setup, state restore, zoom and location buttons,
     * tap-to-search and pausing of the hint loop during drags.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initMap() {
        mapView?.let { initMapView(it) { } }
        binding.mapContainer.visibility = View.VISIBLE
        restoreMapState()
        updateZoomButtons(mapView, binding.zoomControls.zoomInButton, binding.zoomControls.zoomOutButton)
        // Dragging marks the map as touched and pauses the hint loop; the loop restarts when
        // movement stops.
        mapView?.setOnMapMoveListener { isMoving ->
            if (isMoving) {
                wasInteractedWithMap = true
                cancelHintHandler()
            } else {
                startHintTimer()
            }
        }
        mapView?.setMapEventListener(object : MapEventListener() {
            override fun onMapClicked(mapClickInfo: MapClickInfo) {
                // Each tap clears queued work and posts its own handling, so only the latest tap
                // runs. Taps during a drag are ignored, and if the activity is finishing or the
                // map is gone, the listener detaches itself. The marker drop follows 300 ms later,
                // matching the 0.3 s pan.
                mainHandler?.removeCallbacksAndMessages(null)
                mainHandler?.post {
                    if (!isFinishing && mapView != null) {
                        val view = mapView
                        if (view != null && !view.isUserInteracting()) {
                            mainHandler?.removeCallbacksAndMessages(null)
                            mapView?.setFocusPos(mapClickInfo.clickPos, 0.3f)
                            mainHandler?.postDelayed({ binding.markerNew.drop() }, 300L)
                            requestAddressesAt(mapClickInfo.clickPos)
                            getAddresses(mapClickInfo.clickPos, false, true, null)
                        }
                    } else {
                        mapView?.setMapEventListener(null)
                    }
                }
            }

            override fun onMapIdle() {}

            override fun onMapMoved() {}

            override fun onMapStable() {}
        })
        // Returning true for ACTION_DOWN is needed for the view to receive the matching ACTION_UP
        // or ACTION_CANCEL, which stops the continuous zoom.
        binding.zoomControls.zoomInButton.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    zoomContinuously(mapView, true)
                    addressSearchAnalytics.trackMapIn(this@AddressSearchActivity.javaClass.simpleName)
                    binding.zoomControls.zoomInButton.isPressed = true
                    true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    stopZoom(mapView)
                    binding.zoomControls.zoomInButton.isPressed = false
                    updateZoomButtons(mapView, binding.zoomControls.zoomInButton, binding.zoomControls.zoomOutButton)
                    true
                }
                else -> false
            }
        }
        binding.zoomControls.zoomOutButton.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    zoomContinuously(mapView, false)
                    addressSearchAnalytics.trackMapOut(this@AddressSearchActivity.javaClass.simpleName)
                    binding.zoomControls.zoomOutButton.isPressed = true
                    true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    stopZoom(mapView)
                    binding.zoomControls.zoomOutButton.isPressed = false
                    updateZoomButtons(mapView, binding.zoomControls.zoomInButton, binding.zoomControls.zoomOutButton)
                    true
                }
                else -> false
            }
        }
        // Clears any selected driver ids and, once permission is confirmed, hides all panels. It
        // then recenters with animation, searches there with auto-select, and raises the marker,
        // dropping it 300 ms later.
        binding.zoomControls.locationButton.setOnClickListener {
            selectedDriverIds?.clear()
            if (requestLocationPermission()) {
                hideAddressesPanel()
                hideToolbar()
                hideBottomPanel()
                moveToCurrentLocation(true, true)
                binding.markerNew.raise()
                mainHandler?.postDelayed({ binding.markerNew.drop() }, 300L)
            }
        }
        binding.zoomControls.root.visible()
        updateLocationMarker(locationCenter.getCurrentLocation())
        // measure(0, 0) yields the marker's unconstrained height before layout, and half of that
        // height is added to its bottom margin.
        val params = binding.markerNew.layoutParams as? ViewGroup.MarginLayoutParams
        if (params != null) {
            binding.markerNew.measure(0, 0)
            params.bottomMargin = params.bottomMargin + binding.markerNew.measuredHeight / 2
        }
    }

    /**
     * Refreshes the list from the presenter and scrolls to the top. The panel opens unless the map
     * is being dragged, the first result's highlight point is outlined, and the bottom panel is
     * hidden in every case.
     */
    private fun showAddresses() {
        // The adapter's city is the place-details city when its id is positive, otherwise the
        // current city.
        addressesAdapter?.let { adapter ->
            val cityId = addressSearchPresenter.placeDetails().cityId().takeIf { it > 0 }
                ?: addressSearchPresenter.cityWithLocation().first?.id()
            adapter.update(cityId, addressSearchPresenter.addresses(), binding.searchBar.text?.toString() ?: "")
        }
        binding.addressesList.scrollToPosition(0)
        if (addressSearchPresenter.addresses().isNotEmpty()) {
            val view = mapView
            if (view != null && !view.isUserInteracting()) {
                showAddressesPanel()
            }
            addressSearchPresenter.addresses().firstOrNull()?.highlight?.let { highlight ->
                val lat = highlight.lat()
                val lng = highlight.lon()
                if (lat != null && lng != null) {
                    requestAddressesAt(MapUtils.toMapPos(lng, lat))
                }
            }
        }
        hideBottomPanel()
    }

    /**
     * Shows the chip with the place-details city name only for a positive id, a non-empty name and
     * a city other than the current one.
     */
    private fun showPlaceDetails() {
        val details = addressSearchPresenter.placeDetails()
        if (details.cityId() > 0 && details.cityName().isNotEmpty()) {
            val city = addressSearchPresenter.cityWithLocation().first
            if (!(city != null && details.cityId() == city.id())) {
                binding.selectedCity.findViewById<TextView>(R.id.text_value)?.text = details.cityName()
                binding.selectedCity.visible()
            }
        }
    }

    /**
     * The location button is visible only while a fix exists; a null location leaves the marker
     * where it was.
     */
    private fun updateLocationMarker(location: Location?) {
        binding.zoomControls.locationButton.setVisible(location != null)
        if (location != null) {
            myLocationMarker?.setPos(MapUtils.toMapPos(location.longitude, location.latitude))
            myLocationMarker?.setVisible(true)
        }
    }

    /**
     * Handles a pick from the list or the map. A null address stands for the list's map entry and
     * triggers back. An address takes the editing path when its placeId is not 0, it is not a
     * Village, and isAddressComplete returns false. isAddressComplete is evaluated last, so its
     * side effect happens only after the first two tests pass. Complete addresses go straight to
     * showEditAddress.
     */
    override fun onAddressClick(address: RoutePointResponse?, fromList: Boolean) {
        isAddress = true
        if (address == null) {
            addressSearchAnalytics.trackMapToggle(fromList)
            onBackPressed()
            return
        }
        val type = address.getAddressType()
        if ((address.placeId() == null || address.placeId() != 0) &&
            type != RoutePointResponse.AddressType.Village && !isAddressComplete(address)
        ) {
            // Clears the chip for the current city, or shows it for another city not already held
            // in place details.
            if (address.cityId == addressSearchPresenter.cityWithLocation().first?.id()) {
                resetPlaceDetails()
            } else if (address.cityId != null) {
                val cityId = address.cityId
                if (cityId == null || cityId != addressSearchPresenter.placeDetails().cityId()) {
                    addressSearchPresenter.setCurrentAddress(address)
                    showPlaceDetails()
                }
            }
            if (mapView != null && address.lat() != null && address.lon() != null &&
                address.lat() != 0.0 && address.lon() != 0.0
            ) {
                mapView?.setFocusPos(MapUtils.toMapPos(address.lon()!!, address.lat()!!), 0.3f)
                hideBottomPanel()
            }
            // Picking a city only pans there and clears the bar, so the next search runs inside
            // it.
            if (type == RoutePointResponse.AddressType.City) {
                binding.searchBar.setText("")
                return
            }
            // In quick-select mode, a street pre-fills "name, " with the cursor at the end and
            // prompts for a house number, while other types are returned directly. Without quick
            // select, AddressEditActivity receives a clone, and its result comes back through
            // resultLauncher.
            if (addressSearchPresenter.isQuickSelectEnabled()) {
                if (type == RoutePointResponse.AddressType.Street) {
                    binding.searchBar.setText(address.name + ", ")
                    binding.searchBar.setSelection(binding.searchBar.text?.length ?: 0)
                    binding.searchBar.requestFocus()
                    showHouseHint()
                    showKeyboard()
                } else {
                    hideSearchKeyboard()
                    showEditAddress(address, fromList)
                }
            } else {
                if (fromList) {
                    addressSearchAnalytics.trackAddressSelected(address, addressSearchPresenter.addresses().toMutableList())
                }
                val intent = Intent(this, AddressEditActivity::class.java)
                intent.putExtra("point", addressSearchPresenter.pointIndex())
                intent.putExtra("address", address.clone())
                resultLauncher?.launch(intent)
            }
            return
        }
        showEditAddress(address, fromList)
    }

    /**
     * Anchors snackbars above the bottom panel when it is shown; when the factory yields null, the
     * base implementation is used.
     */
    override fun createSnackbar(message: String?, duration: Int): Snackbar? {
        val anchor = if (binding.bottomPanel.isDisplayed()) binding.bottomPanel else null
        return SnackbarFactory.makeSnackbar(anchor, message, duration) ?: super.createSnackbar(message, duration)
    }

    /**
     * Once tile layers exist, the covering overlay fades over 250 ms and then removes itself from
     * its parent.
     */
    override fun initMapLayers(mapView: MapView?, layers: List<TileLayer>) {
        super.initMapLayers(mapView, layers)
        mapOverlayView?.let { view ->
            view.animate()
                .alpha(0f)
                .setDuration(250L)
                .withEndAction { (view.parent as? ViewGroup)?.removeView(view) }
                .start()
        }
    }

    /**
     * Touching the list hides the keyboard but returns false, so scrolling still works. Focusing
     * the bar reopens cached results, or starts a text search and hides the bottom panel.
     */
    override fun setViewListeners() {
        super.setViewListeners()
        binding.addressesList.setOnTouchListener { _, _ ->
            hideKeyboard()
            false
        }
        binding.searchBar.setOnFocusChangeListener { _, hasFocus ->
            addressSearchAnalytics.markSearchStarted(hasFocus)
            if (hasFocus) {
                if (addressSearchPresenter.addresses().isNotEmpty()) {
                    showAddresses()
                } else {
                    getAddresses(null, true, true, null)
                    hideBottomPanel()
                }
            }
        }
        binding.searchBar.setOnImeBackListener(object : TokenEditText.OnImeBackListener {
            override fun onImeBack() {
                hideSearchKeyboard()
            }
        })
        // The watcher searches on edits while the bar is focused, and the key listener handles
        // delete on empty text and enter.
        binding.searchBar.addTextChangedListener(AddressSearchTextWatcher())
        binding.searchBar.setOnKeyListener(SearchKeyListener())
        // The voice button starts hidden and is shown only once speechRecognizer reports
        // availability. An exception from attach shows a short error toast instead.
        binding.voiceButton.apply {
            setOnClickListener {
                try {
                    speechRecognizer.attach(this@AddressSearchActivity)
                } catch (e: Throwable) {
                    Toast.makeText(this@AddressSearchActivity, R.string.address_voice_error, Toast.LENGTH_SHORT).show()
                }
            }
            gone()
        }
        speechRecognizer.initialize(this) { isRecognitionAvailable ->
            if (isActive()) {
                if (isRecognitionAvailable) {
                    binding.voiceButton.visible()
                } else {
                    binding.voiceButton.gone()
                }
            }
        }

        binding.selectAddressButton.setOnClickListener {
            onAddressDetailsClicked()
        }
    }

    /**
     * Passes a mutable copy of the positions to the base drawing helper and reports the count,
     * zero for null.
     */
    protected fun updateDriverPositions(driverPositions: List<DriverPosition>?) {
        updateDrivers(mapView, driverPositions?.toMutableList(), true)
        addressSearchAnalytics.trackCarsShown(driverPositions?.size ?: 0)
    }

    /**
     * Builds the screen once data is loaded: city chip, clear button, panel offsets, list adapter,
     * toolbar and listeners. It then creates the map view under its overlay and calls initMap,
     * which needs the map view already inserted.
     */
    override fun initViews() {
        super.initViews()
        // Tapping the chip loads the presenter's city and, if it has coordinates, outlines its
        // area, pans there, hides the bottom panel and animates the marker.
        binding.selectedCity.setOnClickListener(View.OnClickListener {
            mapView ?: return@OnClickListener
            launch {
                val city = addressSearchPresenter.loadCity()
                if (city != null && city.lat() != null && city.lon() != null) {
                    val point = MapUtils.toMapPos(city.lon()!!, city.lat()!!)
                    requestAddressesAt(point)
                    mapView?.setFocusPos(point, 0.3f)
                    hideBottomPanel()
                    binding.markerNew.raise()
                    mainHandler?.postDelayed({ binding.markerNew.drop() }, 300L)
                }
            }
        })

        val clearBtn = binding.searchBarLayout.findViewById<View>(R.id.text_input_clear_text)
        // Resets the error and text and clears the presenter's address list; any exception is
        // ignored.
        clearBtn?.setOnClickListener {
            try {
                binding.searchBar.error = null
                binding.searchBar.setText("")
                addressSearchPresenter.addresses().clear()
            } catch (e: Throwable) {
            }
        }

        // One-shot listener: it removes itself on the first layout, so the offset below the
        // measured search panel is added only once.
        binding.addressSearchPanel.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.addressSearchPanel.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val topParams = binding.addressSearchPanel.layoutParams as ViewGroup.MarginLayoutParams
                val contentParams = binding.addressesPanel.layoutParams as ViewGroup.MarginLayoutParams
                // For example, a panel measured at 56 px with top and bottom margins of 8 px each
                // adds 72 px to the list panel's top margin.
                contentParams.topMargin += topParams.topMargin + topParams.bottomMargin + binding.addressSearchPanel.measuredHeightAndState
                binding.addressesPanel.layoutParams = contentParams
            }
        })

        (binding.bottomPanel.layoutParams as? CoordinatorLayout.LayoutParams)?.let { params ->
            if (params.behavior is BottomAnchorSnackBarBehavior) {
                (params.behavior as BottomAnchorSnackBarBehavior).setEnabled(true)
                binding.bottomPanel.requestLayout()
            }
        }

        binding.zoomControls.locationButton.gone()
        binding.zoomControls.driverPositionButton.gone()

        binding.addressesList.addItemDecoration(DividerItemDecoration(this))
        binding.addressesList.layoutManager = InconsistencyFreeLinearLayoutManager(this)
        val placeId = addressSearchPresenter.placeDetails().cityId().takeIf { it > 0 }
            ?: addressSearchPresenter.cityWithLocation().first?.id()
        addressesAdapter = AddressesAdapter(this, placeId, addressSearchPresenter.addresses(), this)
        binding.addressesList.adapter = addressesAdapter

        TypefaceHelper.applyTypeface(binding.searchBar, binding.addressTitle, binding.addressPoint, binding.addressPointSubtitle)
        initToolbar(findViewById<Toolbar>(R.id.tool_bar))
        setSupportActionBar(binding.toolBar)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.back_button)
        supportActionBar?.setHomeActionContentDescription(R.string.back)
        // On KITKAT and later, the search panel is pushed down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val params = binding.addressSearchPanel.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin += AppUtils.getStatusBarHeight(this)
            binding.addressSearchPanel.layoutParams = params
        }
        setViewListeners()
        // The map view is added before the overlay, so the overlay draws on top until
        // initMapLayers removes it.
        mapView = PriravikMapView(this)
        val fl = FrameLayout(this)
        mapOverlayView = fl
        mapOverlayView?.also {
            it.alpha = 1.0f
            it.background = binding.mapPanel.background
        }
        snowContainer = binding.mapPanel
        binding.mapPanel.addView(mapView)
        binding.mapPanel.addView(mapOverlayView)
        initMap()
    }

    /**
     * Inflates the binding and restores map state from the bundle, with zoom defaulting to 17.0.
     * It creates the handlers, routes speechRecognizer's dialog result into a voice search,
     * registers the edit-result launcher and starts the presenter's job with the saved state or
     * the intent. If setLayoutView returns false, all of this is skipped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val parentView = AddressSearchBinding.inflate(layoutInflater).also { binding = it }.root

        if (!setLayoutView(parentView)) {
            return
        }

        addressSearchAnalytics.trackOpen()
        lastMapPoint = savedInstanceState?.getParcelable(EXTRA_LAST_MAP_POINT)
        zoomLevel = savedInstanceState?.getDouble(EXTRA_CURRENT_ZOOM_LEVEL, 17.0) ?: 17.0
        wasZoomed = savedInstanceState?.getBoolean(EXTRA_WAS_ZOOMED, false) ?: false
        wasInteractedWithMap = savedInstanceState?.getBoolean(EXTRA_WAS_INTERACT_WITH_MAP, false) ?: false

        mainHandler = Handler(Looper.getMainLooper())
        periodicHandler = Handler(Looper.getMainLooper())
        clearHandler = Handler(Looper.getMainLooper())

        speechRecognizer.showDialog(this, object : AuthFlow.Callback {
            override fun onResult(value: String) {
                addressSearchAnalytics.trackSpeak()
                // The dictated text is searched without auto-select, so the list opens instead of
                // an address being picked.
                getAddresses(null, true, false, value)
            }
        })

        // An OK result carries the edited address under "address"; other-city details are applied
        // before it is returned.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val intent = result.data
                val address = intent?.getParcelableExtra<RoutePointResponse>("address")

                applyPlaceDetails(address)

                showEditAddress(address, false)
            }
        }

        (addressSearchPresenter as? Presenter<*>)?.createJob(this, savedInstanceState ?: intent)
    }

    /**
     * Cancels the presenter job, the map listener, handler callbacks, coroutines and the launcher
     * before super.onDestroy, so no queued work touches the destroyed views.
     */
    override fun onDestroy() {
        (addressSearchPresenter as? Presenter<*>)?.currentJob()?.cancel()
        mapView?.setMapEventListener(null)
        mainHandler?.removeCallbacksAndMessages(null)
        cancelHintHandler()
        collectionJob?.cancel()
        collectionJob = null
        addressesJob?.cancel()
        addressesJob = null
        clearHandler?.removeCallbacksAndMessages(null)
        speechRecognizer.destroy()
        resultLauncher?.unregister()
        super.onDestroy()
    }

    /**
     * Runs when the presenter's data is ready. It restores full opacity on the coordinator's
     * children, hides the loader, starts the hint loop, builds views and map, and starts location
     * tracking if permission is already granted.
     */
    override fun onDataChanged() {
        val root = binding.coordinator
        val count = root.childCount
        for (i in 0 until count) {
            root.getChildAt(i).alpha = 1.0f
        }

        binding.loader.progressBar.gone()
        binding.loader.progressBar.hide(this)
        startHintTimer()
        initViews()
        if (isLocationPermissionGranted()) {
            processOnStart()
        }
    }

    fun isMainScreen(): Boolean = false

    /**
     * Called when location becomes available again; subscribes this listener and starts the
     * location center in a coroutine.
     */
    override fun onLocationEnabled() {
        super.onLocationEnabled()
        locationCenter.subscribe(this)
        launch {
            locationCenter.start()
        }
    }

    /**
     * Creates the feature component from appComponent and injects the fields; a null appComponent
     * leaves them uninitialized.
     */
    override fun initHostConnection() {
        super.initHostConnection()
        component = appComponent?.plus(AddressSearchModule(this, this))
        component?.inject(this)
    }

    /**
     * Final step of a pick. From the list in map-selection mode, the address is only selected on
     * the map and the screen stays open. Otherwise the point index and address are sent to
     * MainActivityV2 when shouldOpenMain, or returned as RESULT_OK, and the activity finishes.
     */
    fun showEditAddress(address: RoutePointResponse?, fromList: Boolean) {
        hideSearchKeyboard()
        if (fromList && address != null) {
            addressSearchAnalytics.trackAddressSelected(address, addressSearchPresenter.addresses().toMutableList())
        }
        if (fromList && addressSearchPresenter.isMapSelectionMode()) {
            hideAddressesPanel()
            selectAddress(address)
        } else {
            val intent = Intent()
            intent.putExtra("point", addressSearchPresenter.pointIndex())
            intent.putExtra("address", address)
            if (addressSearchPresenter.shouldOpenMain()) {
                intent.setClass(this, MainActivityV2::class.java)
                startActivity(intent)
            } else {
                setResult(Activity.RESULT_OK, intent)
            }
            addressSearchAnalytics.trackReady()
            finish()
        }
    }

    /**
     * After base setup, creates the polygon layer on the map's base projection and appends it to
     * the map's layers.
     */
    override fun initMapView(mapView: MapView?, done: suspend () -> Unit) {
        super.initMapView(mapView, done)
        val baseProjection = mapView?.options?.baseProjection
        val source = LocalVectorDataSource(baseProjection)
        addressVectorLayer = VectorLayer(source)
        mapView?.layers?.add(addressVectorLayer)
    }

    /**
     * RESULT_CANCELED is set first, so leaving by back returns no address. If back only closed the
     * list, the current address returns to the bottom panel, or, without one, the map center is
     * searched with auto-select. Otherwise back leaves the screen, reporting the address only for
     * point index 0, and opens the main screen when shouldOpenMain.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        if (hideAddressesPanel()) {
            addressSearchAnalytics.trackBack(
                addressSearchPresenter.currentAddress(),
                addressSearchPresenter.cityWithLocation().first?.id() ?: -1,
                false
            )
            hideSearchKeyboard()
            val address = addressSearchPresenter.currentAddress()
            if (address != null) {
                showBottomPanel(address)
            } else {
                getAddresses(null, false, true, null)
            }
        } else {
            val address = if (addressSearchPresenter.pointIndex() == 0) addressSearchPresenter.currentAddress() else null
            addressSearchAnalytics.trackBack(
                address,
                addressSearchPresenter.cityWithLocation().first?.id() ?: -1,
                true
            )
            if (addressSearchPresenter.shouldOpenMain()) {
                startActivity(Intent(this, MainActivityV2::class.java))
                finish()
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Centers once on a fix at zoom 17, and only when all of these hold: the marker is visible,
     * the user has not dragged the map or clicked an address, and no earlier fix was used. The
     * city location must also not be preferred, and the initial address must lack non-zero
     * coordinates.
     */
    override fun onLocationUpdated(location: Location?) {
        updateLocationMarker(location)
        if (mapView != null && myLocationMarker != null) {
            val marker = myLocationMarker
            if (marker != null && marker.isVisible && location != null &&
                !wasInteractedWithMap && !wasInteracted && !isAddress
            ) {
                if (!addressSearchPresenter.shouldUseCityLocation()) {
                    val lat = addressSearchPresenter.initialAddress()?.lat()
                    val lng = addressSearchPresenter.initialAddress()?.lon()
                    if (lat == null || lng == null ||
                        lat == 0.0 || lng == 0.0
                    ) {
                        wasInteracted = true
                        mapView?.setZoom(17.0f, 0f)

                        val pos = MapUtils.toMapPos(location.longitude, location.latitude)
                        requestAddressesAt(pos)
                        mapView?.setFocusPos(pos, 0f)
                    }
                }
            }
        }
    }

    /**
     * The toolbar's home arrow acts like back after marking the change in analytics.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId != android.R.id.home) {
            super.onOptionsItemSelected(item)
        } else {
            addressSearchAnalytics.markHouseChanged()
            onBackPressed()
            true
        }
    }

    /**
     * For location permission results with grants, updates restart through the search bar's
     * handler with a delay of 500 before the base class handles the result.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (grantResults.isNotEmpty() &&
            (requestCode == BaseActivity.locationPermissionRequestCode || requestCode == 101)
        ) {
            addressSearchAnalytics.trackPermission(permissions, grantResults, javaClass.simpleName)
            restartLocationUpdates(binding.searchBar.handler, 500)
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onRestoreInstanceState(outState: Bundle) {
        super.onRestoreInstanceState(outState)
        updateVoiceButton()
    }

    /**
     * Stores the map focus as the last point, the zoom and the interaction flags, then lets the
     * presenter save its own state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(EXTRA_ADDRESSES_LIST_VISIBLE, binding.addressesPanel.isDisplayed())
        mapView?.let {
            outState.putParcelable(EXTRA_LAST_MAP_POINT, MapPosParcelable.fromMapPos(it.focusPos))
        }
        outState.putDouble(EXTRA_CURRENT_ZOOM_LEVEL, zoomLevel)
        outState.putBoolean(EXTRA_WAS_ZOOMED, wasZoomed)
        outState.putBoolean(EXTRA_WAS_INTERACT_WITH_MAP, wasInteractedWithMap)
        addressSearchPresenter.saveState(outState)
    }

    /**
     * onStart and onStop pair the location and driver subscriptions while the presenter's job is
     * still running; processOnStart also runs from onDataChanged.
     */
    override fun onStart() {
        super.onStart()
        val presenter = addressSearchPresenter as? Presenter<*>
        if (presenter != null && !presenter.isJobCompleted()) {
            processOnStart()
        }
    }

    override fun onStop() {
        val presenter = addressSearchPresenter as? Presenter<*>
        if (presenter != null && !presenter.isJobCompleted()) {
            locationCenter.unsubscribe(this)
            addressSearchPresenter.unsubscribeDrivers()
        }
        super.onStop()
    }

    /**
     * When the location center stops and device location is off, the button is hidden and
     * permission is requested again.
     */
    override fun onLocationStateChanged(state: LocationState, additionalData: Any?) {
        if (state == LocationState.STOPPED && !AppUtils.isLocationEnabled(this)) {
            binding.zoomControls.locationButton.gone()
            requestLocationPermission()
        }
    }

    override fun onDriverPositionsUpdated(point: Location?, list: List<DriverPosition>) {
        updateDriverPositions(list)
    }

    /**
     * Maps the permission dialog ids to explanation strings; any other id returns an empty string.
     */
    fun getPermissionExplanation(dialogId: Int): String {
        return when (dialogId) {
            3001 -> getString(R.string.location_explanation_search_address)
            3002, 3003 -> getString(R.string.location_explanation_prefs_search_address)
            else -> ""
        }
    }

    /**
     * On each edit, it reports the query, updates the spinner, cancels a running search, and while
     * focused starts a new text search delayed by searchDelay(). Changes made in code while the
     * bar is unfocused therefore never search.
     */
    private inner class AddressSearchTextWatcher : AbsTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            addressSearchAnalytics.trackQueryChanged(s.toString())
            updateVoiceButton()
            if (addressSearchPresenter.hasActiveSearch()) {
                addressSearchPresenter.cancelSearch()
            }
            if (binding.searchBar.hasFocus()) {
                getAddresses(null, true, true, null, addressSearchPresenter.searchDelay())
            }
        }
    }

    /**
     * Delete on an already empty bar with a selected city clears that city and searches again if
     * focused. Enter only hides the keyboard. Returning false leaves normal key handling to the
     * EditText.
     */
    private inner class SearchKeyListener : View.OnKeyListener {
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
            if (event != null && event.action == KeyEvent.ACTION_DOWN) {
                when (event.keyCode) {
                    KeyEvent.KEYCODE_DEL -> {
                        if (binding.searchBar.text.toString().isEmpty() && addressSearchPresenter.placeDetails().cityId() > 0) {
                            resetPlaceDetails()

                            if (binding.searchBar.hasFocus()) {
                                getAddresses(null, true, true, null, addressSearchPresenter.searchDelay())
                            }
                        }
                    }
                }

                if (event.action == KeyEvent.ACTION_DOWN &&
                        event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    hideKeyboard()
                }
            }
            return false
        }
    }
}
