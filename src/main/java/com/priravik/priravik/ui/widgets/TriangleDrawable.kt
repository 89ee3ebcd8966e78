/*
 * Drawable that fills an upward-pointing triangle in one color, rebuilding its path whenever the
 * bounds change.
 */
package com.priravik.priravik.ui.widgets

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable

class TriangleDrawable(color: Int) : ColorDrawable() {
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var path: Path? = null

    init {
        paint.style = Paint.Style.FILL
        paint.color = color
    }

    @Synchronized
    private fun updatePath(bounds: Rect?) {
        // Null bounds keep the previous path.
        if (bounds != null) {
            path = Path().apply {
                // For bounds 100x40 the points are (0,40), (50,0) and (100,40): apex at top
                // centre, base along the bottom edge, measured from the canvas origin rather than
                // the bounds offset.
                moveTo(0f, bounds.height().toFloat())
                lineTo((bounds.width() / 2f), 0f)
                lineTo(bounds.width().toFloat(), bounds.height().toFloat())
                lineTo(0f, bounds.height().toFloat())
            }
        }
    }

    override fun draw(canvas: Canvas) {
        canvas.drawColor(Color.TRANSPARENT)
        // Builds the path here if draw runs before any bounds change.
        if (path == null) {
            updatePath(bounds)
        }
        path?.let { canvas.drawPath(it, paint) }
    }

    override fun onBoundsChange(bounds: Rect?) {
        super.onBoundsChange(bounds)
        updatePath(bounds)
    }
}
