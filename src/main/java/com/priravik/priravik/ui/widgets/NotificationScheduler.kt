package com.priravik.priravik.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.transition.TransitionManager
import com.priravik.base.R

/**
 * The accent button split into two sections side by side, frames that subclasses fill. A section
 * can be hidden (setFabStatus) or show a spinner over its content while loading.
 */
open class NotificationScheduler(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    protected val sections: List<ViewGroup> = List(2) { FrameLayout(context) }

    init {
        orientation = HORIZONTAL
        setBackgroundColor(ContextCompat.getColor(context, R.color.Accent))
        sections.forEach { addView(it, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)) }
    }

    fun setFabStatus(index: Int, visible: Boolean, animate: Boolean) {
        val section = sections.getOrNull(index) ?: return
        if (animate) TransitionManager.beginDelayedTransition(this)
        section.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * While loading the section's content is hidden (kept in place) under a spinner.
     */
    fun setSectionLoading(index: Int, loading: Boolean, animate: Boolean) {
        val section = sections.getOrNull(index) ?: return
        if (animate) TransitionManager.beginDelayedTransition(this)
        val spinner = section.findViewWithTag<View>(LOADER_TAG) ?: ProgressBar(context).apply {
            tag = LOADER_TAG
            isIndeterminate = true
            val size = (24 * resources.displayMetrics.density).toInt()
            section.addView(this, FrameLayout.LayoutParams(size, size, Gravity.CENTER))
        }
        for (i in 0 until section.childCount) {
            val child = section.getChildAt(i)
            child.visibility = when {
                child === spinner -> if (loading) View.VISIBLE else View.GONE
                loading -> View.INVISIBLE
                else -> View.VISIBLE
            }
        }
    }

    private companion object {
        const val LOADER_TAG = "section_loader"
    }
}
