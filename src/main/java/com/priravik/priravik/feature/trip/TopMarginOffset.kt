/*
 * Function object that pushes a view down by adding a fixed offset to its top margin;
 * applyTopMargin is the same call under a name.
 */
package com.priravik.priravik.feature.trip

import android.view.View
import android.view.ViewGroup

internal class TopMarginOffset(private val offset: Int) : (View?) -> Unit {

    fun applyTopMargin(view: View?) = invoke(view)

    override fun invoke(view: View?) {
        ((view?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            // The offset adds up on each call, e.g. margin 5 with offset 10 applied twice gives
            // 25; views without margin params are left alone.
            topMargin += offset
            // Assigning the params back makes the view lay out again with the new margin.
            view?.layoutParams = this
        })
    }

}
