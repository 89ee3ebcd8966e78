/*
 * Supplies the rows of a wheel picker from a string array, with the row count held apart from the
 * array so callers can change it with setItemsCount and then redraw through the public
 * notifyDataInvalidatedEvent. Each row view from the base adapter gets the app typeface, its
 * string and a minimum width equal to the widest string. That width is measured once and kept in
 * cachedWidth, so every row lines up.
 */
package com.priravik.priravik.ui.adapters

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.priravik.base.R
import com.priravik.priravik.utils.typeface.TypefaceHelper
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter
import kotlin.math.ceil

class ArrayWheelAdapter(
        context: Context?,
        private val items: Array<String>?,
        private var count: Int
) : AbstractWheelTextAdapter(context, R.layout.time_number) {

    /**
     * -1 means not yet measured; the first getItem call fills it using that row's paint, and it is
     * not reset afterwards.
     */
    private var cachedWidth = -1f

    /**
     * Returns the largest measured text width, or 0 when there are no strings; for example, for
     * "9" and "10" it returns the width of "10".
     */
    private fun measureMaxWidth(items: Array<String>?, paint: Paint): Float {
        var max = 0f

        if (this.items != null)
            for (string in items ?: arrayOf<String>()) {
                if (max < paint.measureText(string)) {
                    max = paint.measureText(string)
                }
            }

        return max
    }

    /**
     * Only changes the reported count; the wheel sees it after a data-invalidated event.
     */
    fun setItemsCount(count: Int) {
        this.count = count
    }

    override fun getItem(index: Int, cachedView: View?, parent: ViewGroup): View {
        val view = super.getItem(index, cachedView, parent)
        val textView = view.findViewById<View>(R.id.text) as TextView
        TypefaceHelper.applyTypeface(textView)
        // index must be a valid position in items, because the wheel asks for up to count rows.
        textView.text = items?.get(index)

        if (cachedWidth == -1f) {
            // ceil rounds up, so a width of 23.4 becomes 24 and the widest string is not clipped;
            // the result never drops below the view's own minimum width.
            cachedWidth = ceil(measureMaxWidth(this.items, textView.paint))
            if (cachedWidth < textView.minimumWidth) {
                cachedWidth = textView.minimumWidth.toFloat()
            }
        }
        if (cachedWidth > 0) {
            textView.minimumWidth = cachedWidth.toInt()
        }
        return view
    }

    override fun getItemsCount(): Int {
        return count
    }

    /**
     * Returns empty text because getItem sets the row text itself.
     */
    override fun getItemText(index: Int): CharSequence {
        return ""
    }

    public override fun notifyDataInvalidatedEvent() {
        super.notifyDataInvalidatedEvent()
    }

}
