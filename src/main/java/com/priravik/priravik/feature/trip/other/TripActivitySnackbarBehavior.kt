/*
 * A CoordinatorLayout behavior that keeps Snackbars clear of the view it is attached to by giving
 * them a fixed bottom margin. The host sets the margin with setBottomMargin before a snackbar
 * appears. Because layoutDependsOn marks any snackbar layout as a dependency, the coordinator
 * calls onDependentViewChanged whenever that snackbar moves or resizes, and that callback rewrites
 * the snackbar's margin.
 */
package com.priravik.priravik.feature.trip.other

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar

class TripActivitySnackbarBehavior : CoordinatorLayout.Behavior<View> {
    constructor() : super() {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    /**
     * A value of zero or below leaves the snackbar's own margin untouched.
     */
    private var bottomMargin = 0

    fun setBottomMargin(bottomMargin: Int) {
        this.bottomMargin = bottomMargin
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency is Snackbar.SnackbarLayout
    }

    // Applies the configured bottom margin to a dependent snackbar
    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        if (dependency is Snackbar.SnackbarLayout) {
            val snackbarLayout = dependency as Snackbar.SnackbarLayout
            val snackbarLayoutParams = snackbarLayout.layoutParams
            if (snackbarLayoutParams is CoordinatorLayout.LayoutParams) {
                val layoutParams = snackbarLayout.layoutParams as CoordinatorLayout.LayoutParams
                if (bottomMargin > 0) {
                    layoutParams.bottomMargin = bottomMargin
                    snackbarLayout.layoutParams = layoutParams
                }
            }
        }
        // Returns true on every call, including when no margin was applied.
        return true
    }
}
