/*
 * Shrinks a ConstraintLayout header while a NestedScrollView in the same CoordinatorLayout scrolls
 * down, and grows it back while it scrolls up. The first dependent-view change records the
 * header's laid-out height as the base height. After that, each vertical nested scroll sets the
 * header height to the base height minus the scroll view's scrollY, with finalHeight as the lower
 * limit. During a fling, scrolling is stopped once the header reaches either limit.
 */
package com.priravik.priravik.ui.behavior

import android.content.Context
import android.view.View
import androidx.annotation.Dimension
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView

/**
 * Основная идея: высота хидера равна baseHeight - NestedScrollView::scrollY, но не меньше finalHeight
 */
class MenuHeaderBehavior(private val context: Context, @Dimension private val finalHeight: Int) : CoordinatorLayout.Behavior<ConstraintLayout>(context, null) {

    /**
     * Stays 0 until the first onDependentViewChanged, so scrolls before then pin the header at
     * finalHeight.
     */
    private var baseHeight = 0
    private var currentHeight = 0
    private var initialized = false

    private fun initBaseHeight(child: ConstraintLayout) {
        if (!initialized) {
            baseHeight = child.height
            initialized = true
        }
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: ConstraintLayout, dependency: View): Boolean {
        return dependency is NestedScrollView
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: ConstraintLayout, dependency: View): Boolean {
        initBaseHeight(child)
        return true
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: ConstraintLayout, directTargetChild: View, target: View, nestedScrollAxes: Int, type: Int): Boolean {
        // Horizontal and combined axes are declined, so onNestedScroll only sees purely vertical
        // scrolls.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL
    }

    override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: ConstraintLayout, target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)
        // Example: base 300 and finalHeight 120. A scrollY of 100 gives 200, and a scrollY of 250
        // gives 50, which is raised to 120 on the next line.
        currentHeight = (baseHeight - (target as NestedScrollView).scrollY)
        currentHeight = currentHeight.coerceAtLeast(finalHeight)

        val clp = child.layoutParams as CoordinatorLayout.LayoutParams
        clp.height = currentHeight
        // Assigning the params back requests a layout with the new height.
        child.layoutParams = clp

        stopNestedScrollAtEdge(dyUnconsumed, target, type)
    }

    /**
     * Останавливает инерционный скролл, когда хидер достиг крайней высоты
     */
    private fun stopNestedScrollAtEdge(dyUnconsumed: Int, target: View, type: Int) {
        if(type == ViewCompat.TYPE_NON_TOUCH) {
            // An upward fling (dyUnconsumed < 0) stops when the header is fully expanded, and a
            // downward fling stops when it is fully collapsed.
            if((dyUnconsumed < 0 && currentHeight == baseHeight || dyUnconsumed > 0 && currentHeight == finalHeight)){
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH)
            }
        }
    }

    fun getCurrentHeight() = currentHeight

    fun getFinalHeight() = finalHeight
    
    fun getBaseHeight() = baseHeight

}
