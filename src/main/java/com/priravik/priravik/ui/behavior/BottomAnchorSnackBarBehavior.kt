/*
 * Keeps a Snackbar stacked above the view that carries this behavior. Each time CoordinatorLayout
 * asks whether the child depends on a SnackbarLayout, the snackbar's layout params are rewritten
 * so its top anchors to the child and it is lifted by the child's height. setEnabled only adds an
 * extra 8dp gap, and that gap applies from the next dependency check on.
 */
package com.priravik.priravik.ui.behavior

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar

class BottomAnchorSnackBarBehavior : CoordinatorLayout.Behavior<View> {
    private var enabled = false

    constructor() : super()
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun setEnabled(enable: Boolean) {
        this.enabled = enable
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        if (dependency is Snackbar.SnackbarLayout) {
            val layout = dependency
            if (layout.layoutParams is CoordinatorLayout.LayoutParams) {
                val f = layout.layoutParams as CoordinatorLayout.LayoutParams
                f.anchorId = child.id
                f.anchorGravity = Gravity.TOP
                f.gravity = Gravity.TOP
                // Example: a child measured at 120px with a 16px top margin gives a 136px bottom
                // margin. measuredHeight is 0 until the child has been measured.
                var bottomMargin = child.measuredHeight + ((child.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
                f.bottomMargin = bottomMargin
                if (enabled) {
                    f.bottomMargin = bottomMargin + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, parent.context.resources.displayMetrics).toInt()
                }
                layout.layoutParams = f
            }
        }
        // The snackbar params are changed as a side effect, and the dependency answer itself is
        // left to the base Behavior.
        return super.layoutDependsOn(parent, child, dependency)
    }
}
