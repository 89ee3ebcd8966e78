package com.priravik.priravik.ui.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.priravik.base.R
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.utils.typeface.TypefaceHelper
import java.util.Calendar
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter

/**
 * The days of the order time wheel: "Today" for the first, start's day, then one item a day up
 * to lastDay days later, inclusive. 6 gives a week.
 */
class DaysAdapter(context: Context?, private val start: Calendar, private val lastDay: Int) :
    AbstractWheelTextAdapter(context, R.layout.time_number) {

    /**
     * A copy of start, the earliest time that may be chosen, so the caller may change it.
     */
    fun currentCalendar(): Calendar = start.clone() as Calendar

    override fun getItem(index: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getItem(index, convertView, parent)
        val textView = view.findViewById<View>(R.id.text) as TextView
        TypefaceHelper.applyTextFont(textView)
        textView.text = getItemText(index)
        return view
    }

    public override fun getItemText(index: Int): CharSequence? {
        if (index == 0) {
            return context.getString(R.string.Today)
        }
        val day = currentCalendar()
        day.add(Calendar.DAY_OF_YEAR, index)
        return AppUtils.formatDate(context, day)
    }

    override fun getItemsCount(): Int = lastDay + 1

    override fun notifyDataInvalidatedEvent() {
        super.notifyDataInvalidatedEvent()
    }
}
