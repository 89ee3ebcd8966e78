/*
 * Animates a map marker along a route given as an encoded key, moving and turning it in queued
 * steps. updateData snaps each incoming point onto the route, builds MOVE and ROTATE steps from
 * where the marker is or will be to that point, merges runs of steps, and appends them to a shared
 * queue. One lazily started job drains the queue, and animateStep suspends on a ValueAnimator for
 * each step. stopAnimation cancels the job and the animators, clears the queue and returns where
 * the marker was heading, so callers can place it there at once.
 */
package com.priravik.priravik.map.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.location.Location
import android.view.animation.LinearInterpolator
import com.carto.ui.MapView
import com.carto.vectorelements.Marker
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.geo.MapUtils
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.abs
import kotlin.math.min
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Vector

/**
 * A null tolerance falls back to 50 in getTolerance.
 */
class MarkerRouteMotionAnimator(val mapView: MapView, val marker: Marker, private val tolerance: Int?) {

    /**
     * For MOVE, from and to hold Locations; for ROTATE they hold Float angles. to is var because
     * the merge pass in updateData extends a MOVE step over the following collinear segments.
     */
    class Step(val type: MotionType, val from: Any?, var to: Any?) {

        enum class MotionType {
            UNKNOWN,
            MOVE,
            ROTATE
        }
    }

    /**
     * When set, every marker position update also recenters the map on the marker.
     */
    @Volatile
    private var followFocus = false

    /**
     * The queue-draining loop; isRunning reads its isActive, so clearing it ends the loop at its
     * next check.
     */
    @Volatile
    private var job: Job? = null

    /**
     * Runs on Main, which the marker and animator calls use; the SupervisorJob keeps one failed
     * child from cancelling the others, and exceptions are only printed.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main + CoroutineExceptionHandler { _, exception -> exception.printStackTrace() })

    /**
     * Pending steps in play order; currentStep is the one being animated and is no longer in this
     * queue.
     */
    private val steps = Vector<Step>(ArrayList())
    private val animators = Vector<ValueAnimator>(ArrayList())
    /**
     * Route points parsed from sourceKey, used for snapping and path building.
     */
    private var route: MutableList<Location> = Vector(ArrayList())

    /**
     * The last key accepted by updateData; the route is reparsed only when a different non-null
     * key arrives.
     */
    @Volatile
    private var sourceKey = ""

    @Volatile
    private var currentStep: Step? = null

    /**
     * Last target accepted by updateData, used to drop repeated or nearby points; it is reset to
     * the zero location on stop.
     */
    @Volatile
    private var currentLocation = MapUtils.createZeroLocation()

    /**
     * Steps from l toward r by fraction along the shorter way round, treating 359 as a full turn.
     * Example l=350, r=10: cw=(359-350)+10=19 and ccw=699-359=340, so it goes clockwise and
     * fraction 1 gives 369-359=10. For l=10, r=350, ccw=19 wins and the result is 10-19=-9,
     * wrapped to 359-9=350.
     */
    private fun interpolateAngle(l: Float, r: Float, fraction: Float): Float {
        var cr = r
        if (l != cr) {
            val da = 359f
            var cw = (da - l) + cr
            if (cw >= da) {
                cw -= da
            }
            var ccw = (da - cr) + l
            if (ccw >= da) {
                ccw -= da
            }
            if (cw <= ccw) {
                var result = l + (cw * fraction)
                if (result >= da) {
                    result -= da
                }
                cr = result
            } else {
                var result = l - (ccw * fraction)
                if (result < 0)
                    result = da - abs(result)
                cr = result
            }
        }
        return cr
    }

    /**
     * Adds the current step's distance to every queued MOVE distance; animateStep compares this
     * total with 500 to decide between animating and jumping.
     */
    private fun calculateTotalDistance(): Float {
        var result = 0f
        val from = currentStep?.from
        if (from is Location) {
            result = from.distanceTo(currentStep?.to as? Location)
        }
        steps.forEach {
            if (it.type == Step.MotionType.MOVE) {
                result += (it.from as? Location)?.distanceTo(it.to as? Location) ?: 0f
            }
        }
        return result
    }

    @Synchronized fun getTolerance() = tolerance ?: 50

    @Synchronized fun isRunning() = job?.isActive == true

    @Synchronized fun isFollowFocus() = followFocus

    @Synchronized fun setFollowFocus(value: Boolean) {
        if (value && this.isFollowFocus().not()) {
            mapView.setFocusPos(marker.geometry.centerPos, 0f)
        }
        this.followFocus = value
    }

    /**
     * The returned location is the final destination: the last queued MOVE target, else the
     * current step's target, else the marker. Its bearing comes the same way from ROTATE targets.
     * Resetting currentLocation keeps the next update from being dropped as a duplicate.
     */
    @Synchronized fun stopAnimation(): Location {
        job?.cancel()
        job = null

        val result = steps.findLast { step -> step.type == Step.MotionType.MOVE }?.to as? Location
                ?: (currentStep?.to as? Location)
                ?: MapUtils.getMarkerLocation(marker)
        result.bearing = steps.findLast { step -> step.type == Step.MotionType.ROTATE }?.to as? Float ?: (currentStep?.to as? Float ?: marker.rotation)
        animators.forEach {
            runCatching { it.cancel() }
        }
        animators.clear()
        currentLocation = MapUtils.createZeroLocation()
        currentStep = null
        steps.clear()

        return result
    }

    /**
     * Runs on IO. The route is read straight out of key itself, and a changed key stops the old
     * motion on Main before anything is queued.
     */
    @Synchronized fun updateData(rawPoint: Location, key: String?, withRotation: Boolean): Job =
        scope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, exception -> exception.printStackTrace() }) {
            // если ключ по которому сгенерирован маршрут изменился,
            // разбираем новый
            if (key != null && key != this@MarkerRouteMotionAnimator.sourceKey) {
                this@MarkerRouteMotionAnimator.sourceKey = key
                runCatching {
                    route.clear()
                    route.addAll(AppUtils.parseLocationList(sourceKey))
                }

                withContext(Dispatchers.Main) {
                    stopAnimation()
                }
            }

            // rawPoint может не попадать на маршрут, поэтому
            // ставим на ближайшую точку на маршруте
            val closestPoint = MapUtils.findClosestPointOnRoute(rawPoint, route)
            // With no closest point the zero location is used, which the filter below rejects
            // unless the raw point replaces it.
            var point: Location = closestPoint?.first ?: MapUtils.createZeroLocation()

            // A raw point at tolerance or farther from its snapped point is used as is. For
            // example, with the default 50, a point 60 away stays off the route.
            if (rawPoint.distanceTo(point) >= getTolerance()) {
                point = rawPoint
            }

            // && binds before ||, so this returns on the zero location, on a point matching
            // currentLocation, or on one 15 or less away by MapUtils.distanceBetween.
            if (MapUtils.isSameLocation(point, currentLocation, 6, compareBearing = false, compareProvider = false)
                    && point != MapUtils.createZeroLocation() || point == MapUtils.createZeroLocation() || MapUtils.distanceBetween(point, currentLocation) <= 15) {
                return@launch
            }

            currentLocation = point

            // While the loop runs, new steps start where the queued motion will end rather than at
            // the marker's current spot, so they chain on without a jump.
            val fromPoint = if (isRunning()) {
                val location = (steps.findLast { step -> step.type == Step.MotionType.MOVE }?.to as? Location)
                        ?: (currentStep?.to as? Location)
                        ?: MapUtils.getMarkerLocation(marker)
                location.bearing = steps.findLast { step -> step.type == Step.MotionType.ROTATE }?.to as? Float
                        ?: (currentStep?.to as? Float ?: marker.rotation)
                location
            } else {
                val markerPos = MapUtils.getMarkerLocation(marker)
                markerPos.bearing = marker.rotation
                markerPos
            }

            val toPoint = point
            val points = mutableListOf<Location>()
            // Если это первый из нескольких отрезков в маршруте,
            // то его источником является текущее положение маркера
            if (!MapUtils.isEmptyLocation(fromPoint)) {
                points.add(fromPoint)
            }
            val pointFrom = MapUtils.findClosestPointOnRoute(fromPoint, route)
            points.addAll(MapUtils.buildPathBetween(pointFrom?.first, toPoint, route) ?: emptyList())
            points.add(toPoint)

            // убираем подряд идущие совпадающие точки
            val iterator = points.listIterator()
            var last: Location? = null
            while (iterator.hasNext()) {
                val p = iterator.next()
                if (last != null && MapUtils.isSameLocation(last, p, 6)) {
                    iterator.remove()
                    continue
                }
                last = p
            }

            // The leading ROTATE turns from the start bearing, and each segment then gets a ROTATE
            // to its negated bearing when that differs from the last queued rotation, followed by
            // its MOVE.
            var newSteps: MutableList<Step> = mutableListOf<Step>().run {
                if (withRotation) {
                    val bearing = AppUtils.calculateBearing(fromPoint.latitude, fromPoint.longitude, toPoint.latitude, toPoint.longitude)
                    if (bearing != 0f) {
                        if (fromPoint.bearing != 0f) {
                            add(Step(Step.MotionType.ROTATE, fromPoint.bearing, fromPoint.bearing * -1))
                        } else if (fromPoint.bearing != bearing) {
                            add(Step(Step.MotionType.ROTATE, fromPoint.bearing, bearing * -1))
                        }
                    }
                }

                points.forEachIndexed { index, point ->
                    if (index + 1 < points.size) {
                        val next = points[index + 1]
                        if (withRotation) {
                            val rotation = findLast { step -> step.type == Step.MotionType.ROTATE }?.to as? Float ?: 0f
                            val degree = AppUtils.calculateBearing(point.latitude, point.longitude, next.latitude, next.longitude)
                            if (rotation != degree * -1) {
                                add(Step(Step.MotionType.ROTATE, rotation, degree * -1))
                            }
                        }
                        add(Step(Step.MotionType.MOVE, point, next))
                    }
                }
                this
            }

            // Groups consecutive steps of one type. A MOVE run keeps one step per bearing change
            // and stretches its to over segments sharing that bearing. A ROTATE run becomes one
            // step from the first from to the last to. The final group stays in buffer and is
            // appended unmerged.
            val positions = mutableListOf<Step>()
            val buffer = mutableListOf<Step>()
            newSteps.forEach { step ->
                if (buffer.isEmpty() || buffer.last().type == step.type) {
                    buffer.add(step)
                    return@forEach
                }
                if (buffer.size == 1) {
                    positions.addAll(buffer)
                } else {
                    when (buffer.first().type) {
                        Step.MotionType.MOVE -> {
                            var first: Step? = null
                            var actualDegree: Float? = null
                            buffer.forEach { pos ->
                                val degree = AppUtils.bearingTo(pos.from as? Location, pos.to as? Location)
                                if (actualDegree == degree) {
                                    first?.to = pos.to
                                } else {
                                    actualDegree = degree
                                    first?.let { positions.add(it) }
                                    first = pos
                                }
                            }
                            first?.let { positions.add(it) }
                        }
                        Step.MotionType.ROTATE -> {
                            positions.add(Step(buffer.first().type, buffer.first().from, buffer.last().to))
                        }
                        else -> {}
                    }
                }
                buffer.clear()
                buffer.add(step)
            }

            this@MarkerRouteMotionAnimator.steps.addAll(positions)
            this@MarkerRouteMotionAnimator.steps.addAll(buffer)
            // Holding the monitor keeps two updates from both seeing no active job and starting
            // two loops.
            synchronized(this@MarkerRouteMotionAnimator) {
            if (isRunning() == false) {
                // LAZY start lets job be assigned before the body runs; otherwise the loop's
                // isRunning check could read the old job and exit at once.
                val loop = scope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, exception -> exception.printStackTrace() }, start = CoroutineStart.LAZY) {
                    // проверяем steps на пустоту и запускаем анимацию
                    while (isRunning() && this@MarkerRouteMotionAnimator.steps.isNotEmpty()) {
                        currentStep = steps.firstOrNull()
                        if (steps.size > 0) {
                            steps.removeAt(0)
                        }
                        currentStep?.let { animateStep(it) }
                    }
                }
                this@MarkerRouteMotionAnimator.job = loop
                loop.start()
            }
            }
        }

    /**
     * Puts the marker at location with its bearing as rotation, on Main, and recenters the map
     * when following.
     */
    private suspend fun updateDriverMarker(location: Location) = withContext(Dispatchers.Main) {
        marker.run {
            val pos = MapUtils.locationToMapPos(location)
            setPos(pos)
            rotation = location.bearing
            if (isFollowFocus()) {
                mapView.setFocusPos(pos, 0f)
            }
        }
    }

    /**
     * Приостанавливает выполнение корутины при помощи Suspend-lambda.
     */
    private suspend fun animateStep(step: Step): Boolean = suspendCoroutine { c ->
        animators.clear()
        when (step.type) {
            Step.MotionType.MOVE -> {
                val from = step.from as Location
                val to = step.to as Location
                val animator = ValueAnimator.ofFloat(0f, 1f)
                animator.interpolator = LinearInterpolator()
                animator.addUpdateListener {
                    val v = it.animatedValue as Float
                    // Latitude and longitude are interpolated linearly. Each frame posts to the
                    // Main scope, and the isRunning check stops frames that arrive after a stop.
                    val lng = (to.longitude - from.longitude) * v + from.longitude
                    val lat = (to.latitude - from.latitude) * v + from.latitude
                    val position = MapUtils.createLocation(lng, lat)
                    scope.launch(CoroutineExceptionHandler { _, exception -> exception.printStackTrace() }) {
                        if (isRunning()) {
                            marker.setPos(MapUtils.locationToMapPos(position))
                            if (isFollowFocus()) {
                                mapView.setFocusPos(MapUtils.locationToMapPos(position), 0f)
                            }
                        }
                    }
                }

                animator.addListener(object : AnimatorListenerAdapter() {
                    // Android calls onAnimationEnd after onAnimationCancel, so a second resume
                    // would throw; runCatching swallows it.
                    override fun onAnimationEnd(trans: Animator) {
                        runCatching { c.resume(true) }
                    }

                    override fun onAnimationCancel(trans: Animator) {
                        runCatching { c.resume(true) }
                    }
                })

                val distance = MapUtils.distanceBetween(from, to)
                val stepsDistance = calculateTotalDistance()
                // Duration is 7000 ms scaled by this step's share of the total distance. With 100
                // of 400 left, that is 0.25 × 7000 = 1750 ms. Above 500 the duration is 0, and the
                // marker jumps straight to the stopAnimation destination.
                val duration = if (stepsDistance <= 500) {
                    val fraction = if (stepsDistance <= distance) 1.0f else distance / stepsDistance
                    if (fraction > 100) {
                        7000L
                    } else {
                        (7000L * fraction).toLong()
                    }
                } else 0L
                animator.duration = duration
                // A step that leaves an off-route point for a point on the route lasts at most
                // 1000 ms.
                if (animator.duration > 0L && MapUtils.isPointOnRoute(from, route).not() && MapUtils.isPointOnRoute(to, route)) {
                    animator.duration = min(animator.duration, 1000L)
                }
                animators.add(animator)
                scope.launch(CoroutineExceptionHandler { _, exception -> exception.printStackTrace() }) {
                    if (animator.duration > 0L) {
                        animator.start()
                    } else {
                        updateDriverMarker(stopAnimation()); runCatching { c.resume(true) }
                    }
                }
            }
            Step.MotionType.ROTATE -> {
                val from = step.from as Float
                val to = step.to as Float
                val animator = ValueAnimator.ofFloat(0f, 1f)
                animator.interpolator = LinearInterpolator()
                animator.addUpdateListener {
                    scope.launch(CoroutineExceptionHandler { _, exception -> exception.printStackTrace() }) {
                        if (isRunning()) {
                            val rotation = interpolateAngle(from, to, it.animatedValue as Float)
                            marker.setRotation(rotation)
                        }
                    }
                }
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(trans: Animator) {
                        runCatching { c.resume(true) }
                    }

                    override fun onAnimationCancel(trans: Animator) {
                        // On cancel the marker snaps to the step's final angle, but only while the
                        // loop is still running.
                        if (isRunning()) {
                            val rotation = interpolateAngle(from, to, 1f)
                            marker.setRotation(rotation)
                        }
                        runCatching { c.resume(true) }
                    }
                })

                // Duration grows with the turn still left from the marker's actual rotation. For
                // example, 45° gives 150 ms, 90° gives 200 ms and 120° gives 300 ms; no turn means
                // an instant set.
                val diff = abs(marker.rotation - interpolateAngle(from, to, 1f)) % 360f
                val degree = min(diff, 360f - diff)
                var duration =  if (degree != 0f) 300L else 0L
                if (duration != 0L && degree <= 30f) {
                    duration = 100L
                } else if (duration != 0L && degree <= 60f) {
                    duration = 150L
                } else if (duration != 0L && degree <= 90f) {
                    duration = 200L
                }
                animator.duration = duration
                animators.add(animator)
                scope.launch(CoroutineExceptionHandler { _, exception -> exception.printStackTrace() }) {
                    if (animator.duration > 0L) {
                        animator.start()
                    } else {
                        marker.setRotation(interpolateAngle(from, to, 1f))
                        runCatching { c.resume(true) }
                    }
                }
            }
            else -> {
                runCatching { c.resume(true) }
            }
        }
    }
}
