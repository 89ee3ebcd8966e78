/*
 * Gives map screens a shared Carto MapView setup: tile layers, five vector layers, fixed markers
 * for the user's position, a nearby car and the route line, plus route dots and moving driver
 * markers. A subclass calls initMapView, which builds tiles off the main thread, then calls
 * initMapLayers (which calls setupMarkers), then the done callback, then starts the snow. After
 * that, drawRoute, updateNearCar and updateDrivers change the layers and markers in place. Nearly
 * every drawing method returns early when the map is null or the screen is inactive. onDestroy
 * cancels the handlers and animations the methods start.
 */
package com.priravik.priravik.base

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.Point
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.carto.core.MapPos
import com.carto.core.MapPosVector
import com.carto.core.Variant
import com.carto.datasources.LocalVectorDataSource
import com.carto.graphics.Color
import com.carto.layers.TileLayer
import com.carto.layers.VectorLayer
import com.carto.styles.LineJoinType
import com.carto.styles.LineStyle
import com.carto.styles.LineStyleBuilder
import com.carto.styles.MarkerStyleBuilder
import com.carto.ui.MapView
import com.carto.utils.BitmapUtils
import com.carto.vectorelements.Line
import com.carto.vectorelements.Marker
import com.priravik.base.R
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.ThemeHandler
import com.priravik.priravik.location.LocationListener2
import com.priravik.priravik.location.LocationState
import com.priravik.priravik.geo.MapUtils
import com.priravik.priravik.map.animation.MarkerAnimator
import com.priravik.priravik.map.animation.MarkerRouteMotionAnimator
import com.priravik.priravik.struct.DriverPosition
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.TrackOrder
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.ui.widgets.SnowFlake
import com.priravik.priravik.util.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

abstract class BaseMapActivity : BaseActivity(), LocationListener2 {

    /**
     * Set by drawRoutePoints to the last route location; left unchanged when a later route has
     * fewer than two points.
     */
    protected var lastPoint: Location? = null
        private set
    /**
     * Set by drawRoutePoints to the first route location; drawRoute puts it at the start of the
     * drawn road.
     */
    protected var firstPoint: Location? = null
        private set
    protected var tracker: MarkerRouteMotionAnimator? = null
    /**
     * Created in onCreate; it runs only the repeating zoom steps, so stopZoom can clear all its
     * callbacks.
     */
    protected var zoomHandler: Handler? = null
        private set
    /**
     * Runs the route line's fade-in; it is cancelled before a new fade starts and in onDestroy.
     */
    private var colorAnimator: ValueAnimator? = null
    protected var currentLocation: Location? = null
    protected var followEnabled: Boolean = false
    protected var snowContainer: ViewGroup? = null
    private lateinit var snowRunnable: Runnable
    /**
     * Holds the route point dots drawn by drawRoutePoints.
     */
    protected var tempLayer: VectorLayer? = null
        private set
    protected var routeLayer: VectorLayer? = null
        private set
    private var carLayer: VectorLayer? = null
    private var myLocationLayer: VectorLayer? = null
    protected var routeLine: Line? = null
        private set
    protected var nearCarMarker: Marker? = null
        private set
    protected var myLocationMarker: Marker? = null
        private set
    private var driverLayer: VectorLayer? = null
    /**
     * Used as the starting map zoom and as the threshold compared with each driver's minZoom.
     */
    protected var zoomLevel: Double = 17.0
    /**
     * Runs the snow frames; onDestroy clears it, which stops the self-reposting snow loop.
     */
    private val handler2 = Handler()
    /**
     * Dots currently in tempLayer; null until setupMarkers runs and again after onDestroy, which
     * makes drawRoutePoints keep no list.
     */
    private var markers: MutableList<Marker>? = null
    /**
     * One animator per driver marker shown; each marker carries the driver id and category code as
     * metadata, and updateDrivers matches on them.
     */
    private var driverAnimators: MutableList<MarkerAnimator>? = ArrayList()
    /**
     * Last full driver list taken in, including drivers below the current zoom threshold.
     */
    protected var drivers: MutableList<DriverPosition> = ArrayList()
        private set


    /**
     * Called by subclasses when their map is ready; empty here.
     */
    protected open fun onMapReady() {}

    /** The location permission came: map screens start their location updates here. */
    protected open fun onLocationEnabled() {}

    /** Calls onLocationEnabled after the delay, if the permission is granted by then. */
    protected fun restartLocationUpdates(handler: Handler?, delay: Long) { handler?.postDelayed({ if (isLocationPermissionGranted()) onLocationEnabled() }, delay) }

    /** Drivers the user picked on the map; the my-location button clears them. */
    protected var selectedDriverIds: MutableSet<Long>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        zoomHandler = Handler()
    }

    /**
     * Unsubscribes from location updates and clears both handlers before dropping the marker
     * references, so no posted zoom or snow step runs after the screen is gone. Driver animators
     * are stopped by setting isAnimating to false.
     */
    override fun onDestroy() {
        locationCenter.unsubscribe(this)
        zoomHandler?.removeCallbacksAndMessages(null)
        handler2.removeCallbacksAndMessages(null)
        tracker?.stopAnimation()
        tracker = null
        colorAnimator?.cancel()
        nearCarMarker = null
        myLocationMarker = null
        routeLine = null
        markers?.clear()
        markers = null
        driverAnimators?.forEach { animator ->
            animator.isAnimating = false
        }
        driverAnimators?.clear()
        super.onDestroy()
    }

    /**
     * Location updates stop on every stop; nothing here subscribes again.
     */
    override fun onStop() {
        locationCenter.unsubscribe(this)
        super.onStop()
    }

    /**
     * Needs the tile layers from MapUtils.createTileLayers. Each tile layer is inserted at its own
     * index, e.g. two tiles go to positions 0 and 1, ahead of the five vector layers added after
     * them. setupMarkers must run after the vector layers exist, because it adds its markers
     * through those layers' data sources.
     */
    protected open fun initMapLayers(mapView: MapView?, tileList: List<TileLayer>) {
        if (mapView == null) {
            return
        }

        if (!isScreenActive()) return
        val config = authPresenter.getAuthSettings()
        MapUtils.configureMap(
            mapView,
            config?.tileSourceInfo,
            debugManagerWrapper.debugSettings()
        )

        tileList.forEachIndexed { index, tileLayer ->
            mapView.layers.insert(index, tileLayer)
        }

        // All five vector layers share the map's base projection, so positions from MapUtils can
        // be added to any of them.
        routeLayer = VectorLayer(LocalVectorDataSource(mapView.options.baseProjection))
        tempLayer = VectorLayer(LocalVectorDataSource(mapView.options.baseProjection))
        driverLayer = VectorLayer(LocalVectorDataSource(mapView.options.baseProjection))
        carLayer = VectorLayer(LocalVectorDataSource(mapView.options.baseProjection))
        myLocationLayer = VectorLayer(LocalVectorDataSource(mapView.options.baseProjection))

        // Order of adding fixes the order of the layer list: route, dots, drivers, car, my
        // location.
        mapView.getLayers().add(routeLayer)
        mapView.getLayers().add(tempLayer)
        mapView.getLayers().add(driverLayer)
        mapView.getLayers().add(carLayer)
        mapView.getLayers().add(myLocationLayer)

        mapView.setZoom(zoomLevel.toFloat(), 0f)

        setupMarkers(mapView)
    }

    /**
     * The tile layers are built on a background dispatcher, and the result is handed back to the
     * main dispatcher, where the layers, done and the snow are set up in that order. done runs
     * only after initMapLayers, so a subclass can use the markers and layers inside it.
     */
    protected open fun initMapView(mapView: MapView?, done: suspend () -> Unit) {
        if (mapView == null)
            return
        if (!isScreenActive())
            return

        launch(Dispatchers.Default) {
            MapUtils.createTileLayers(
                this@BaseMapActivity,
                mapStyleManager,
                authPresenter.getAuthSettings()?.tileSourceInfo,
                debugManagerWrapper.debugSettings(),
                ThemeHandler.getInstance().theme
            ) { tiles ->
                launch(Dispatchers.Main) {
                    initMapLayers(mapView, tiles)
                    done()
                    startSnow(snowContainer)
                }
            }
        }
    }

    /**
     * Builds the three fixed elements once, each at an empty MapPos and hidden, so later calls
     * only move them and show them. The my-location icon is 10dp and the car icon 16dp.
     */
    protected fun setupMarkers(mapView: MapView?) {
        if (mapView == null)
            return
        if (!isScreenActive())
            return

        var markerStyleBuilder = MarkerStyleBuilder()
        markerStyleBuilder.setAnchorPoint(0f, 0f)
        markerStyleBuilder.setSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10f, resources.displayMetrics
            )
        )

        var bitmap = AppUtils.drawableToBitmap(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_my_location
            )
        )
        markerStyleBuilder.setBitmap(BitmapUtils.createBitmapFromAndroidBitmap(bitmap))
        var markerStyle = markerStyleBuilder.buildStyle()
        myLocationMarker = Marker(MapPos(), markerStyle)
        myLocationMarker?.setVisible(false)
        (myLocationLayer?.dataSource as? LocalVectorDataSource)?.add(myLocationMarker)

        markerStyleBuilder = MarkerStyleBuilder()
        markerStyleBuilder.setAnchorPoint(0f, 0f)
        markerStyleBuilder.setSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16f, resources.displayMetrics
            )
        )
        bitmap = AppUtils.drawableToBitmap(ContextCompat.getDrawable(this, R.drawable.ic_near_car))
        markerStyleBuilder.setBitmap(BitmapUtils.createBitmapFromAndroidBitmap(bitmap))
        markerStyle = markerStyleBuilder.buildStyle()
        nearCarMarker = Marker(MapPos(), markerStyle)
        nearCarMarker?.setVisible(false)
        (carLayer?.dataSource as? LocalVectorDataSource)?.add(nearCarMarker)

        // The line starts with colour value 0; drawRoute's first fade animates from the colour of
        // this style to the theme colour.
        routeLine = Line(MapPosVector(), createLineStyle(0))
        routeLine?.setVisible(false)
        (routeLayer?.dataSource as? LocalVectorDataSource)?.add(routeLine)

        // A fresh list marks that route dots can now be tracked; before this, markers is null.
        markers = ArrayList()
    }

    /**
     * Every route style is 1dp wide with round joins; only the colour changes between calls.
     */
    private fun createLineStyle(color: Int): LineStyle {
        val builder = LineStyleBuilder()
        builder.setColor(Color(color))
        builder.setWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics))
        builder.setLineJoinType(LineJoinType.LINE_JOIN_TYPE_ROUND)
        return builder.buildStyle()
    }

    /**
     * Returns a hidden marker that is not yet in any layer; the caller sets its position, shows it
     * and adds it to a layer. Returns null when the map is null or the screen is inactive.
     */
    private fun createMarker(mapView: MapView?, iconResId: Int, size: Float): Marker? {
        if (mapView == null)
            return null
        if (!isScreenActive())
            return null
        val markerStyleBuilder = MarkerStyleBuilder()
        markerStyleBuilder.setAnchorPoint(0f, 0f)
        markerStyleBuilder.setSize(size)
        markerStyleBuilder.setBitmap(
            BitmapUtils.createBitmapFromAndroidBitmap(
                AppUtils.drawableToBitmap(ContextCompat.getDrawable(this, iconResId))
            )
        )
        val marker = Marker(MapPos(), markerStyleBuilder.buildStyle())
        marker.setVisible(false)
        return marker
    }

    // Falling snow over the map, shown only when the config enables it
    private fun startSnow(container: ViewGroup?) {
        // It also stops if the auth settings or map flags are missing or the snow flag is off, and
        // on API levels below O.
        if (container == null)
            return

        val config = authPresenter.getAuthSettings() ?: return
        val mapFlags = config.mapFlags
        if (mapFlags == null || !mapFlags.isSnow)
            return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return
        val size = Point()
        // On API R and above the activity's display gives the screen size; older levels use the
        // window manager's default display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            display?.getRealSize(size)
        } else {
            windowManager.defaultDisplay.getRealSize(size)
        }

        val flakes = ArrayList<SnowFlake>()

        // The flake count scales with the density, e.g. a scale of 2.0 gives 100 flakes.
        for (i in 0 until (50 * AppUtils.getDensityScale()).toInt()) {
            flakes.add(
                    SnowFlake(
                            baseContext,
                            size.x,
                            size.y,
                            container
                    )
            )
        }
        // Each frame moves every flake and then reposts itself after 10 ms, so the loop runs until
        // handler2 is cleared in onDestroy; the first frame waits 500 ms.
        snowRunnable = Runnable {
            for (flake in flakes) {
                flake.move()
            }
            handler2.postDelayed(snowRunnable, 10L)
        }
        handler2.postDelayed(snowRunnable, 500)
    }

    override fun onLocationStateChanged(state: LocationState, `object`: Any?) {}

    override fun onLocationUpdated(location: Location?) {}

    protected open fun onFollowModeChanged(followEnabled: Boolean) {}

    protected open fun onRouteCleared() {}

    /**
     * Draws a white dot at the first point and yellow dots at all the others. For 4 points that
     * gives a white dot at index 0 and yellow dots at 1, 2 and 3. The new dots are added before
     * the old ones are removed, so the layer never shows an empty route in between.
     */
    private fun drawRoutePoints(mapView: MapView?, points: List<Location>?) {
        if (mapView == null)
            return
        if (!isScreenActive())
            return
        // The old dots are copied before markers is cleared, so they can still be removed after
        // the new ones are in place.
        val oldMarkers: List<Marker> = markers?.let { ArrayList(it) } ?: ArrayList()
        markers?.clear()
        // An empty or null list removes the old dots only; firstPoint and lastPoint keep their
        // previous values.
        if (points == null || points.isEmpty()) {
            oldMarkers.forEach { (tempLayer?.dataSource as? LocalVectorDataSource)?.remove(it) }
            return
        }
        firstPoint = points[0]
        val marker = createMarker(
            mapView, R.drawable.ic_white_dot_12dp,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                6f, resources.displayMetrics
            )
        )
        val first = firstPoint
        if (first != null && marker != null) {
            marker.setPos(MapUtils.locationToMapPos(first))
        }
        marker?.setVisible(true)
        if (marker != null) {
            markers?.add(marker)
        }
        // With a single point only the white dot is drawn, and lastPoint is not updated.
        if (points.size >= 2) {
            // Indices from 1 up to size minus 2 are the middle points; the last index is handled
            // after the loop.
            for (i in 1 until points.size - 1) {
                val location: Location = points[i]
                val marker1 = createMarker(
                    mapView, R.drawable.ic_yellow_dot_12dp,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        6f, resources.displayMetrics
                    )
                )
                marker1?.setPos(MapUtils.locationToMapPos(location))
                marker1?.setVisible(true)
                if (marker1 != null) {
                    markers?.add(marker1)
                }
            }
            lastPoint = points[points.size - 1]
            val marker1 = createMarker(
                mapView, R.drawable.ic_yellow_dot_12dp,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    6f, resources.displayMetrics
                )
            )
            val last = lastPoint
            if (last != null && marker1 != null) {
                marker1.setPos(MapUtils.locationToMapPos(last))
            }
            marker1?.setVisible(true)
            if (marker1 != null) {
                markers?.add(marker1)
            }
        }
        // The new dots go into tempLayer only when its data source is a LocalVectorDataSource,
        // which initMapLayers always creates.
        if (tempLayer?.dataSource is LocalVectorDataSource) {
            markers?.forEach {
                (tempLayer?.dataSource as? LocalVectorDataSource)?.add(it)
            }
            for (oldMarker in oldMarkers) {
                (tempLayer?.dataSource as LocalVectorDataSource).remove(oldMarker)
            }
        }
    }

    /**
     * Takes the order's own route when it has one, otherwise the center points. Only then does it
     * draw the dots and the calculated road. Any exception inside runCatching is swallowed, so a
     * bad point leaves the map as it was.
     */
    protected fun drawRoute(mapView: MapView?, centerPointList: List<RoutePointResponse?>?, order: TrackOrder?) {
        if (mapView == null)
            return
        if (!isScreenActive())
            return
        runCatching {
            val points = ArrayList<Location>()
            // Points with a null or exactly 0.0 latitude or longitude are dropped.
            // MapUtils.createLocation takes longitude first.
            if (order?.route != null && !order.route.isNullOrEmpty()) {
                order.route?.forEach { point ->
                    if (point.lat != null
                        && point.lon != null
                        && point.lat != 0.0
                        && point.lon != 0.0
                    ) {
                        points.add(
                            MapUtils.createLocation(
                                point.lon!!,
                                point.lat!!
                            )
                        )
                    }
                }
            } else {
                if (centerPointList != null && centerPointList.isNotEmpty()) {
                    for (routePointResponse in centerPointList) {
                        if (routePointResponse?.latitude != null
                            && routePointResponse.longitude != null
                            && routePointResponse.latitude != 0.0
                            && routePointResponse.longitude != 0.0
                        ) {
                            points.add(
                                MapUtils.createLocation(
                                    routePointResponse.longitude!!,
                                    routePointResponse.latitude!!
                                )
                            )
                        }
                    }
                }
            }
            drawRoutePoints(mapView, points)
            // The road line is shown only when the order has a calcRoad and at least two route
            // points were kept. The parsed road is then framed by firstPoint and lastPoint, so it
            // joins the first and last dots. In every other case the line is hidden.
            if (order != null && !order.calcRoad.isNullOrEmpty() && points.size >= 2) {
                val allRoutePoints = ArrayList<Location>()
                firstPoint?.let { allRoutePoints.add(it) }
                allRoutePoints.addAll(AppUtils.parseLocationList(order.calcRoad ?: ""))
                lastPoint?.let { allRoutePoints.add(it) }
                val calcRoad = MapPosVector()
                val calcRoadMap = allRoutePoints.map { MapUtils.lonLatToMapPos(it.longitude, it.latitude) }
                calcRoadMap.forEach {
                    calcRoad.add(it)
                }
                // In the dark theme the theme's AccentColor is used, with white as the fallback;
                // in the light theme it is black.
                val targetColor: Int = if (ThemeHandler.getInstance().isDarkTheme) {
                    AppUtils.resolveThemeInt(this, R.attr.AccentColor, android.graphics.Color.WHITE)
                } else {
                    android.graphics.Color.BLACK
                }
                // An empty line means this is the first road shown. The line fades over 400 ms
                // from its current style colour to the target, building a new style on each
                // animation frame. Later roads change colour at once.
                if (routeLine?.poses?.isEmpty() == true) {
                    routeLine?.poses = calcRoad
                    routeLine?.setVisible(true)
                    colorAnimator?.cancel()
                    colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), routeLine?.style?.color?.argb, targetColor).also {
                        it.duration = 400
                        it.addUpdateListener { animation ->
                            routeLine?.let { line ->
                                line.style = createLineStyle(animation.animatedValue as Int)
                            }
                        }
                        it.start()
                    }
                    return@runCatching
                }

                routeLine?.poses = calcRoad
                routeLine?.style = createLineStyle(targetColor)
                routeLine?.setVisible(true)
                return@runCatching
            }
            routeLine?.setVisible(false)
        }
    }

    // Route line to show for an order in the given status
    protected fun getRoadForStatus(status: Status?, order: TrackOrder?): String {
        // An order in progress gets its calcRoad. An order that is not closed, whether cancelled
        // or not, gets calcRoadToStart. A closed order, a null status or a null order gets an
        // empty string.
        var road = ""
        if (status != null && order != null) {
            if (status.isDoing) {
                return order.calcRoad ?: road
            }
            if (!status.isClosedNotCancelled && !status.isClosedCancel) {
                val driverRoad = order.calcRoadToStart
                if (driverRoad != null) {
                    road = driverRoad
                }
            }
        }
        return road
    }

    /**
     * Compares the map zoom with the zoom range by exact equality. A button at its limit is dimmed
     * to 0.5 and disabled, and the continuous zoom is stopped only on the step where it turns
     * disabled. Otherwise the button is restored to 0.9 and enabled.
     */
    protected fun updateZoomButtons(mapView: MapView?, zoomInButton: View, zoomOutButton: View) {
        if (mapView == null)
            return
        if (!isScreenActive())
            return
        if (mapView.zoom == mapView.options.zoomRange.min) {
            if (zoomOutButton.isEnabled) {
                zoomOutButton.alpha = 0.5f
                zoomOutButton.isEnabled = false
                stopZoom(mapView)
            }
        } else {
            zoomOutButton.alpha = 0.9f
            zoomOutButton.isEnabled = true
        }
        if (mapView.zoom == mapView.options.zoomRange.max) {
            if (zoomInButton.isEnabled) {
                zoomInButton.alpha = 0.5f
                zoomInButton.isEnabled = false
                stopZoom(mapView)
            }
        } else {
            zoomInButton.alpha = 0.9f
            zoomInButton.isEnabled = true
        }
    }

    /**
     * Stops any running zoom chain first, so only one chain reposts on zoomHandler. The first step
     * runs at once, and then one step every 600 ms, each changing zoom by 1 level over 0.6 s. The
     * chain ends through stopZoom, or through updateZoomButtons when a limit is hit.
     */
    protected fun zoomContinuously(mapView: MapView?, isIn: Boolean) {
        if (mapView == null)
            return
        if (!isScreenActive())
            return
        stopZoom(mapView)
        object : Runnable {
            override fun run() {
                mapView.zoom(if (isIn) 1.0f else -1.0f, 0.6f)
                zoomHandler?.postDelayed(this, 600)
            }
        }.run()
    }

    /**
     * Does nothing when the screen is inactive, so a chain started earlier keeps posting in that
     * state until onDestroy clears zoomHandler.
     */
    protected fun stopZoom(mapView: MapView?) {
        if (mapView == null)
            return
        if (!isScreenActive())
            return
        zoomHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Builds a new 16dp style from iconResId on each call, so the car icon can change. A null
     * location keeps the marker's last position but still applies rotation and visibility. Does
     * nothing until setupMarkers has created nearCarMarker.
     */
    protected fun updateNearCar(mapView: MapView?,
                                nextCarLoc: Location?,
                                iconResId: Int,
                                rotation: Float) {
        if (mapView == null || nearCarMarker == null) return

        if (!isScreenActive()) return

        val markerStyleBuilder = MarkerStyleBuilder()
        markerStyleBuilder.setAnchorPoint(0f, 0f)
        markerStyleBuilder.setSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16f, resources.displayMetrics
            )
        )
        val bitmap =
            AppUtils.drawableToBitmap(ContextCompat.getDrawable(this, iconResId))
        markerStyleBuilder.setBitmap(BitmapUtils.createBitmapFromAndroidBitmap(bitmap))
        nearCarMarker?.setStyle(markerStyleBuilder.buildStyle())
        if (nextCarLoc != null) {
            nearCarMarker?.setPos(
                MapUtils.locationToMapPos(nextCarLoc)
            )
        }
        nearCarMarker?.setRotation(rotation)
        nearCarMarker?.setVisible(true)
    }

    /**
     * The category code is stored as a string and the id as a Variant; updateDrivers reads both
     * back to match markers with incoming drivers. The id is set only when the driver has one, and
     * a missing bearing gives rotation 0.
     */
    protected fun createDriverMarker(mapView: MapView?, driver: DriverPosition): Marker? {
        if (mapView == null) return null
        if (!isScreenActive()) return null

        val marker = createMarker(
            mapView, driver.iconResId,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics)
        )
        marker?.setMetaDataElement("META_MARKER_CATEGORY", Variant(driver.categoryCode.toString()))
        marker?.setPos(MapUtils.lonLatToMapPos(driver.longitude, driver.latitude))
        marker?.setRotation((driver.getBearing() ?: 0.0).toFloat())
        marker?.setVisible(true)
        driver.id?.let { id ->
            marker?.setMetaDataElement("META_MARKER_DRIVER_ID", Variant(id))
        }
        return marker
    }

    /**
     * Rebuilds every driver marker from drivers: the layer and the animator list are emptied, then
     * one marker is made for each driver at or below the zoom threshold. With zoomLevel 17, a
     * driver with minZoom 15 is drawn and one with minZoom 18 is skipped.
     */
    protected fun redrawDrivers(mapView: MapView?) {
        if (mapView == null) return
        if (!isScreenActive()) return

        driverAnimators?.clear()
        (driverLayer?.dataSource as? LocalVectorDataSource)?.clear()
        if (drivers.isNotEmpty()) {
            for (driver in drivers) {
                if (zoomLevel >= driver.minZoom) {
                    val marker = createMarker(
                        mapView, driver.iconResId,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics)
                    )
                    marker?.setMetaDataElement("META_MARKER_CATEGORY", Variant(driver.categoryCode.toString()))
                    marker?.setPos(MapUtils.lonLatToMapPos(driver.longitude, driver.latitude))
                    marker?.setRotation((driver.getBearing() ?: 0.0).toFloat())
                    marker?.setVisible(true)
                    driver.id?.let { id ->
                        marker?.setMetaDataElement("META_MARKER_DRIVER_ID", Variant(id))
                    }
                    if (marker != null) {
                        driverAnimators?.add(MarkerAnimator(marker))
                    }
                }
            }
        }
        driverAnimators?.forEach { animator ->
            (driverLayer?.dataSource as? LocalVectorDataSource)?.add(animator.marker)
        }
    }

    /**
     * Merges a new driver feed into the markers already shown. The first non-empty feed takes the
     * redrawDrivers path. A null or empty feed clears the drivers and every marker in the layer.
     * driverList is changed by this call: drivers below the zoom threshold are removed from it.
     */
    protected fun updateDrivers(mapView: MapView?, driverList: MutableList<DriverPosition>?, myOrderExist: Boolean) {
        if (mapView == null) return
        if (!isScreenActive()) return

        if (drivers.isEmpty()) {
            if (driverList != null && !driverList.isEmpty()) {
                drivers.addAll(driverList)
                redrawDrivers(mapView)
            }
        } else if (driverList != null && !driverList.isEmpty()) {
            // The copy is taken before the zoom filter, so drivers ends up holding the unfiltered
            // feed.
            val previousDrivers: MutableList<DriverPosition> = ArrayList(driverList)
            val iterator: MutableIterator<DriverPosition> = driverList.iterator()
            while (iterator.hasNext()) {
                val driver: DriverPosition = iterator.next()
                if (zoomLevel < driver.minZoom) {
                    iterator.remove()
                    continue
                }
                // Finds the animator whose marker has this driver's id. Drivers without an id
                // never match and get a new marker on each update.
                var animatorFound = false
                for (animator in driverAnimators ?: ArrayList()) {
                    val driverId =
                        animator.marker.getMetaDataElement("META_MARKER_DRIVER_ID")
                            .long
                    if (driver.id == null)
                        continue
                    if (driverId != driver.id)
                        continue
                    val category =
                        animator.marker.getMetaDataElement("META_MARKER_CATEGORY")
                    // A category change hides the old marker and keeps searching. If no other
                    // marker matches, a new marker is created below, while the hidden one stays in
                    // the layer as long as its id remains in the feed.
                    if (driver.categoryCode.toString() != category.string) {
                        if (animator.isAnimating) {
                            animator.isAnimating = false
                        }
                        animator.marker.setVisible(false)
                        continue
                    }
                    driver.hasCategoryCode()
                    val newLocation = MapUtils.createLocationWithBearing(
                        driver.longitude, driver.latitude, driver.getBearing() ?: 0.0
                    )
                    // The animator's lastLocation is preferred; before the first animation, the
                    // marker's own position is used.
                    val prevLocation = if (animator.lastLocation != null) {
                        animator.lastLocation
                    } else {
                        MapUtils.toLocation(animator.marker.geometry.centerPos)
                    }
                    if (!MapUtils.isSameLocation(
                            newLocation,
                            prevLocation,
                            6,
                            !animator.isAnimating,
                            false
                        )
                    ) {
                        if (animator.isAnimating) {
                            animator.isAnimating = false
                        }
                        // The new heading is the bearing from the marker's current position to the
                        // driver's new position.
                        val currAnimDir: Float = animator.marker.rotation
                        var calcDir: Float = AppUtils.calculateBearing(
                            MapUtils.getMarkerLocation(animator.marker).latitude,
                            MapUtils.getMarkerLocation(animator.marker).longitude,
                            driver.latitude,
                            driver.longitude
                        )
                        // A bearing of 0 with a non-zero rotation keeps the current heading: with
                        // rotation 30 the bearing becomes -30, and negating it gives a target of
                        // 30.
                        if (calcDir == 0f && currAnimDir != 0f) {
                            calcDir = -1 * currAnimDir
                        }
                        // Drivers without a category code always turn to rotation 0.
                        val targetDir: Float = if (driver.hasCategoryCode()) calcDir * -1 else 0f
                        val currAnimLoc = MapUtils.toLocation(animator.marker.geometry.centerPos)
                        val to = MapUtils.createLocation(driver.longitude, driver.latitude)
                        animator.animate(
                            MarkerAnimator.MarkerAnimation(
                                currAnimDir,
                                targetDir,
                                currAnimLoc,
                                to,
                                1500,
                                7000
                            )
                        )
                    }
                    animatorFound = true
                    break
                }
                if (!animatorFound) {
                    val marker: Marker? = createDriverMarker(mapView, driver)
                    (driverLayer?.dataSource as? LocalVectorDataSource)?.add(marker)
                    if (marker != null) {
                        driverAnimators?.add(
                            MarkerAnimator(marker)
                        )
                    }
                }
            }
            // Removes the markers of drivers missing from the filtered feed. This includes drivers
            // that were removed above for being below the zoom threshold.
            val animatorIterator = driverAnimators?.iterator()
            while (animatorIterator != null && animatorIterator.hasNext()) {
                val animator = animatorIterator.next()
                val driverId: Long =
                    animator.marker.getMetaDataElement("META_MARKER_DRIVER_ID")
                        .long
                var badId: Boolean = true
                for (driverPosition in driverList) {
                    if (driverId == driverPosition.id) {
                        badId = false
                        break
                    }
                }
                if (badId) {
                    animator.isAnimating = false
                    (driverLayer?.dataSource as? LocalVectorDataSource)?.remove(animator.marker)
                    animatorIterator.remove()
                }
            }
            drivers.clear()
            drivers.addAll(previousDrivers)
        } else {
            drivers.clear()
            (driverLayer?.dataSource as? LocalVectorDataSource)?.clear()
        }
    }

    companion object

    /**
     * After a 2 second delay the view fades to transparent over 500 ms, and then the runnable
     * runs. By default the runnable hides the view; passing null leaves the view transparent but
     * not hidden.
     */
    fun hideOsmCopyright(
        view: View?,
        runnable: Runnable? = Runnable { ViewUtils.hide(view) }
    ) {
        view?.animate()
            ?.setStartDelay(TimeUnit.SECONDS.toMillis(2))
            ?.setDuration(500)
            ?.alpha(0.0f)
            ?.withEndAction {
                runnable?.run()
            }
            ?.start()
    }

}
