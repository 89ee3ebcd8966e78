/*
 * Wraps a Carto map view so callers learn when a user gesture starts and when it has really ended,
 * including motion the map keeps after the finger lifts. The constructor puts its own listener on
 * the base view. That listener stamps each map event with the current time in mapState and
 * forwards it to whatever listener setMapEventListener stored. A press fires onTouchStart, and a
 * release starts a 200 ms poll of mapState that fires onTouchEnd.
 */
package com.priravik.priravik.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import com.carto.ui.MapClickInfo
import com.carto.ui.MapEventListener
import com.carto.ui.MapView

open class InteractiveMapView(context: Context) : MapView(context) {
    /**
     * Set only through setMapEventListener; the internal listener forwards every map event here
     * after updating mapState.
     */
    @Volatile
    private var mapEventListener: MapEventListener? = null
    fun addTouchListener(listener: TouchListener) = listeners.add(listener)
    fun removeTouchListener(listener: TouchListener) = listeners.remove(listener)

    fun isActive(): Boolean = touchState == TouchState.ACTIVE

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // A new press cancels any pending end-of-touch poll, so a quick second press keeps
                // the touch active instead of firing onTouchEnd.
                handler.removeCallbacksAndMessages(null)
                if (touchState == TouchState.INACTIVE) {
                    touchState = TouchState.ACTIVE
                    listeners.forEach { it.onTouchStart() }
                }
            }
            // Moving the finger also cancels a pending poll; a fresh one starts on the next
            // release.
            MotionEvent.ACTION_MOVE -> handler.removeCallbacksAndMessages(null)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (touchState == TouchState.ACTIVE) {
                    // касание завершается только после того, как карта остановилась
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            // Example: last event MOVED at t=1000, so a poll at t=1150 reschedules
                            // and one at t=1350 ends the touch. IDLE and UNKNOWN never end it, so
                            // polling repeats every 200 ms until a STABLE event or a MOVED event
                            // at least 200 ms old.
                            if (mapState.second == MapState.STABLE || (mapState.second == MapState.MOVED && (System.currentTimeMillis() - mapState.first) >= 200)) {
                                touchState = TouchState.INACTIVE
                                listeners.forEach { it.onTouchEnd() }
                            } else handler.postDelayed(this, 200)
                        }
                    }, 200)
                }
            }
        }
        // The base view still handles the event, so panning and zooming work as usual.
        return super.onTouchEvent(event)
    }

    /**
     * Leaves the base view's listener from init in place and only changes where its events are
     * forwarded.
     */
    override fun setMapEventListener(listener: MapEventListener?) {
        mapEventListener = listener
    }

    /**
     * Bound to the main looper, so polls and the onTouchEnd callbacks run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val listeners = mutableSetOf<TouchListener>()
    @Volatile
    private var mapState = Pair(System.currentTimeMillis(), MapState.UNKNOWN)
    @Volatile
    private var touchState = TouchState.INACTIVE

    init {
        super.setMapEventListener(object :
            MapEventListener() {
            override fun onMapClicked(mapClickInfo: MapClickInfo?) {
                mapEventListener?.onMapClicked(mapClickInfo)
            }

            override fun onMapIdle() {
                mapState = Pair(System.currentTimeMillis(), MapState.IDLE)
                mapEventListener?.onMapIdle()
            }

            override fun onMapMoved() {
                mapState = Pair(System.currentTimeMillis(), MapState.MOVED)
                mapEventListener?.onMapMoved()
            }

            override fun onMapStable() {
                mapState = Pair(System.currentTimeMillis(), MapState.STABLE)
                mapEventListener?.onMapStable()
            }
        })
    }

    enum class MapState {
        UNKNOWN,
        IDLE,
        STABLE,
        MOVED
    }

    enum class TouchState {
        ACTIVE,
        INACTIVE
    }

    interface TouchListener {
        fun onTouchStart()
        fun onTouchEnd()
    }
}
