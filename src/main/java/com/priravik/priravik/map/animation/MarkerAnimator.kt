package com.priravik.priravik.map.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.location.Location
import android.view.animation.LinearInterpolator
import com.carto.vectorelements.Marker
import com.priravik.priravik.geo.MapUtils

/**
 * Turns and moves a driver's marker to its new position. The turn and the move run together, each
 * over its own duration. Setting isAnimating to false stops them where the marker is.
 */
class MarkerAnimator(val marker: Marker) {

    class MarkerAnimation(
        val fromRotation: Float,
        val toRotation: Float,
        val from: Location,
        val to: Location,
        val rotationDuration: Long,
        val moveDuration: Long
    )

    class Action(val type: Type, val animator: ValueAnimator) {
        enum class Type { MOVE, ROTATE }
    }

    /** The target of the last animation. */
    var lastLocation: Location? = null
        private set

    private val actions = mutableListOf<Action>()

    var isAnimating = false
        set(value) {
            field = value
            if (!value) {
                val stopped = actions.toList()
                actions.clear()
                stopped.forEach { it.animator.cancel() }
            }
        }

    fun animate(animation: MarkerAnimation) {
        isAnimating = false
        lastLocation = animation.to
        // The turn takes the shorter way round, e.g. 350 to 10 turns 20 degrees clockwise.
        val turn = ((animation.toRotation - animation.fromRotation) % 360 + 540) % 360 - 180
        actions += Action(Action.Type.ROTATE, ValueAnimator.ofFloat(0f, 1f).setDuration(animation.rotationDuration))
        actions += Action(Action.Type.MOVE, ValueAnimator.ofFloat(0f, 1f).setDuration(animation.moveDuration))
        isAnimating = true
        actions.toList().forEach { action ->
            action.animator.interpolator = LinearInterpolator()
            action.animator.addUpdateListener {
                val fraction = it.animatedValue as Float
                when (action.type) {
                    Action.Type.MOVE -> marker.setPos(MapUtils.locationToMapPos(MapUtils.createLocation(
                        animation.from.longitude + (animation.to.longitude - animation.from.longitude) * fraction,
                        animation.from.latitude + (animation.to.latitude - animation.from.latitude) * fraction
                    )))
                    Action.Type.ROTATE -> marker.setRotation(animation.fromRotation + turn * fraction)
                }
            }
            action.animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(a: Animator) {
                    // The last one to end (not by a stop) ends the animation.
                    if (actions.remove(action) && actions.isEmpty()) {
                        isAnimating = false
                    }
                }
            })
            action.animator.start()
        }
    }
}
