/*
 * Supplies a wheel with consecutive plain integers from start to end inclusive, without padding.
 * getItem writes each label directly, while getItemText returns an empty string, so any caller
 * reading labels through getItemText gets empty text. setRange notifies no listeners.
 */
package com.priravik.priravik.ui.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.priravik.base.R
import com.priravik.priravik.utils.typeface.TypefaceHelper
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter

class NumberWheelAdapter(context: Context?, private var start: Int, private var end: Int) :
    AbstractWheelTextAdapter(context, R.layout.time_number) {

    fun setRange(start: Int, end: Int) {
        this.start = start
        this.end = end
    }

    override fun getItem(index: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getItem(index, convertView, parent)
        val textView = view.findViewById<View>(R.id.text) as TextView
        TypefaceHelper.applyTextFont(textView)
        // The label is start plus index: with start 1, index 4 shows "5".
        val number = String.format("%d", start + index)
        textView.text = number
        return view
    }

    override fun getItemsCount(): Int {
        // Inclusive count: a range of 1 to 10 gives 10 items.
        return end - start + 1
    }

    override fun notifyDataInvalidatedEvent() {
        super.notifyDataInvalidatedEvent()
    }

    override fun getItemText(index: Int): CharSequence? {
        return ""
    }
}
