/*
 * Turns any view's layout params into new LinearLayout params with the same width and height,
 * centered, with all four margins zeroed. A null input returns null.
 */
package com.priravik.priravik.feature.main.order

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout

object CenterLayoutParams : (ViewGroup.LayoutParams?) -> ViewGroup.LayoutParams? {

    override fun invoke(params: ViewGroup.LayoutParams?): ViewGroup.LayoutParams? {
        return params?.let {
            // A new object is built rather than editing the input, so the passed-in params keep
            // their own margins.
            LinearLayout.LayoutParams(it.width, it.height).apply {
                gravity = Gravity.CENTER
                leftMargin = 0
                topMargin = 0
                rightMargin = 0
                bottomMargin = 0
            }
        }
    }
}
