/*
 * Supplies a wheel with minute labels spaced by step, each zero-padded to two digits. Bounds are
 * stored as step indices: setRange divides both by step and getItemText multiplies back. A bound
 * that is not a multiple of step therefore drops to the previous multiple, and a step of zero
 * makes setRange throw ArithmeticException.
 */
package com.priravik.priravik.ui.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.priravik.base.R
import com.priravik.priravik.utils.typeface.TypefaceHelper
import java.util.Calendar
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter

class MinuteWheelAdapter(context: Context?, start: Int, end: Int, private val step: Int) :
    AbstractWheelTextAdapter(context, R.layout.time_number) {

    /**
     * These hold step indices, not minutes: start 15 with step 5 is stored as 3.
     */
    private var start = 0
    private var end = 0

    fun setRange(start: Int, end: Int) {
        this.start = start / step
        this.end = end / step
    }

    /**
     * With step 5 at 12:37, 37 / 5 = 7, so the first label becomes "35".
     */
    fun setRangeFromCalendar(calendar: Calendar, end: Int) {
        setRange(calendar[Calendar.MINUTE], end)
    }

    override fun getItem(index: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getItem(index, convertView, parent)
        val textView = view.findViewById<View>(R.id.text) as TextView
        TypefaceHelper.applyTextFont(textView)
        textView.text = getItemText(index)
        return view
    }

    public override fun getItemText(index: Int): CharSequence? {
        // With start index 3 and step 5, index 2 gives (2 + 3) * 5 = 25, shown as "25".
        return String.format("%02d", (index + start) * step)
    }

    override fun getItemsCount(): Int {
        // Counts step indices: minutes 0 to 55 with step 5 give 11 - 0 + 1 = 12 items.
        return end - start + 1
    }

    override fun notifyDataInvalidatedEvent() {
        super.notifyDataInvalidatedEvent()
    }

    /**
     * Returns a step index, not a minute; multiply by step to get the minute.
     */
    fun getStart(): Int {
        return start
    }

    /**
     * Kotlin runs initializers top to bottom, so this block must follow the start and end
     * declarations. Placed earlier, their = 0 initializers would overwrite the range set here.
     */
    init {
        setRange(start, end)
    }
}
