package com.priravik.priravik.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.transition.TransitionManager
import com.priravik.base.R

/**
 * The accent button split into two sections side by side, frames that subclasses fill. A section
 * can be hidden (setSectionVisibility, setSectionLoading).
 */
open class SplitAccentButton(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    protected val sections: List<ViewGroup> = List(2) { FrameLayout(context) }

    init {
        orientation = HORIZONTAL
        setBackgroundColor(ContextCompat.getColor(context, R.color.Accent))
        sections.forEach { addView(it, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)) }
    }

    fun setSectionVisibility(index: Int, visible: Boolean, animate: Boolean) {
        val section = sections.getOrNull(index) ?: return
        if (animate) TransitionManager.beginDelayedTransition(this)
        section.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * A section is shown while it is loading and hidden otherwise. The price button's screens set
     * it while a price is calculated (the price layout shows its own loader) and while a price or a
     * sticker stands there, and clear it when there is nothing to show.
     */
    fun setSectionLoading(index: Int, loading: Boolean, animate: Boolean) = setSectionVisibility(index, loading, animate)
}
