/*
 * Redraws the address polygons of a fixed object list in each animation frame's colour, but only
 * while the activity is active.
 */
package com.priravik.priravik.feature.address_search

import android.animation.ValueAnimator
import com.priravik.priravik.struct.MapObject

class HighlightAnimatorListener(
        private val activity: AddressSearchActivity,
        private val objects: List<MapObject>
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        if (activity.isActive()) {
            // Frames whose value is not an Int are skipped.
            val color = animation?.animatedValue as? Int
            if (color != null)
                activity.drawAddressPolygons(objects, color)
        }
    }
}
