/*
 * A CoordinatorLayout that lets its children be dragged up and down using a ViewDragHelper, and
 * reports each capture, move and release to one ViewDragListener. Touch events reach the helper
 * first in onInterceptTouchEvent; once a drag is captured, onTouchEvent feeds later events to it.
 * The helper asks dragCallback which child may move and where it may go, and the callback passes
 * those events on to the listener. Children must be attached before they are registered with
 * addDraggableChild.
 */
package com.priravik.priravik.feature.photo

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.customview.widget.ViewDragHelper

class DraggableCoordinatorLayout : CoordinatorLayout {

    private var viewDragListener: ViewDragListener? = null
    private val dragHelper: ViewDragHelper
    /**
     * Views registered with addDraggableChild; isDraggableView checks them with contains, so
     * registering a view twice changes nothing.
     */
    private val draggableChildren = mutableListOf<View>()

    // With no registered children every child may be dragged
    private fun isDraggableView(view: View): Boolean {
        return draggableChildren.isEmpty() || draggableChildren.contains(view)
    }

    fun addDraggableChild(child: View) {
        // Only direct children are accepted; a view that is nested deeper or not yet added throws
        // IllegalArgumentException.
        if (child.parent != this) throw IllegalArgumentException()
        draggableChildren.add(child)
    }

    private val dragCallback = object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // Invisible or gone children can never be picked up.
            return child.visibility == VISIBLE && isDraggableView(child)
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            // Returning 0 keeps the child's left edge at the layout's left for the whole drag, so
            // it only moves vertically.
            return 0
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            // The top is passed through unclamped, so the child can be dragged past the layout's
            // top or bottom edge.
            return top
        }

        override fun getViewHorizontalDragRange(child: View): Int {
            // ViewDragHelper checks the touch slop only on axes with a range above zero, so these
            // non-zero ranges let it start a drag over children that handle clicks.
            return child.width
        }

        override fun getViewVerticalDragRange(child: View): Int {
            return child.height
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            viewDragListener?.onDragReleased(releasedChild, xvel, yvel)
        }

        override fun onViewCaptured(dragView: View, state: Int) {
            viewDragListener?.onDragStarted(dragView, state)
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            viewDragListener?.onPositionChanged(changedView, left, top, dx, dy)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The helper returns true once a drag on a capturable child passes the touch slop, and
        // from then on events go to onTouchEvent.
        return dragHelper.shouldInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Exceptions from the helper are caught and dropped, and the event still goes to
        // CoordinatorLayout's own handling.
        runCatching { dragHelper.processTouchEvent(ev) }
        return super.onTouchEvent(ev)
    }

    fun setViewDragListener(viewDragListener: ViewDragListener) {
        this.viewDragListener = viewDragListener
    }

    interface ViewDragListener {
        fun onPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int)
        /**
         * The state value is the pointer id that ViewDragHelper passes to onViewCaptured.
         */
        fun onDragStarted(dragView: View, state: Int)
        fun onDragReleased(releasedChild: View, xvel: Float, yvel: Float)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // dragCallback's initializer runs before this body, so the helper gets a callback that is
        // already built.
        dragHelper = ViewDragHelper.create(this, dragCallback)
    }
}
