package com.priravik.priravik.ui.widgets

import android.content.Context

/**
 * The address search map: tells whether the user is moving it, and when a move starts (true) and
 * ends (false). A move ends once the map has settled after the touch.
 */
class PriravikMapView(context: Context) : InteractiveMapView(context) {

    private var moveListener: TouchListener? = null

    fun isUserInteracting(): Boolean = isActive()

    fun setOnMapMoveListener(listener: (Boolean) -> Unit) {
        moveListener?.let { removeTouchListener(it) }
        moveListener = object : TouchListener {
            override fun onTouchStart() = listener(true)

            override fun onTouchEnd() = listener(false)
        }.also { addTouchListener(it) }
    }
}
