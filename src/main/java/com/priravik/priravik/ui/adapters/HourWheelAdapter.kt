/*
 * Supplies a wheel widget with consecutive hour labels from start to end inclusive, each
 * zero-padded to two digits and drawn in the app text font. setRange and setRangeFromCalendar only
 * store the new bounds and notify no listeners.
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

class HourWheelAdapter(context: Context?, private var start: Int, private var end: Int) :
    AbstractWheelTextAdapter(context, R.layout.time_number) {

    fun setRange(start: Int, end: Int) {
        this.start = start
        this.end = end
    }

    /**
     * Starts the range at the calendar's 24-hour field, so at 14:30 the first label becomes "14".
     */
    fun setRangeFromCalendar(calendar: Calendar, end: Int) {
        setRange(calendar[Calendar.HOUR_OF_DAY], end)
    }

    override fun getItem(index: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getItem(index, convertView, parent)
        val textView = view.findViewById<View>(R.id.text) as TextView
        TypefaceHelper.applyTextFont(textView)
        textView.text = getItemText(index)
        return view
    }

    /**
     * Index 0 maps to start: with start 9, index 3 yields "12".
     */
    public override fun getItemText(index: Int): CharSequence? {
        return String.format("%02d", index + start)
    }

    /**
     * Inclusive count: start 9 and end 23 give 15 items, and end equal to start gives one.
     */
    override fun getItemsCount(): Int {
        return end - start + 1
    }

    override fun notifyDataInvalidatedEvent() {
        super.notifyDataInvalidatedEvent()
    }

    fun getStart(): Int {
        return start
    }
}
