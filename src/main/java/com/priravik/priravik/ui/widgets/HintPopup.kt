/*
 * show builds a TextView with white text on a rounded, mostly opaque dark background and wraps it
 * in a content-sized PopupWindow shown below the anchor. The returned window is the caller's
 * handle for dismissing it.
 */
package com.priravik.priravik.ui.widgets

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A hint shown in a bubble under a view; touching outside it closes it.
 */
object HintPopup {

    fun show(anchor: View, text: String): PopupWindow {
        val density = anchor.resources.displayMetrics.density
        // This is 8 dp in pixels, e.g. 16 at density 2. It serves as the vertical padding, is
        // doubled for the horizontal padding, and is the popup's x offset.
        val padding = (8 * density).toInt()
        val textView = TextView(anchor.context).apply {
            this.text = text
            setTextColor(Color.WHITE)
            setPadding(2 * padding, padding, 2 * padding, padding)
            background = GradientDrawable().apply {
                setColor(0xE0323232.toInt())
                cornerRadius = 4 * density
            }
        }
        return PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            isOutsideTouchable = true
            showAsDropDown(anchor, padding, 0)
        }
    }
}
