package com.priravik.priravik.ui.adapters

import android.content.Context
import android.view.View
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ListAdapter

/**
 * The meet point suggestions under the address input, one text row each.
 */
class SuggestionAdapter(context: Context, items: ArrayList<String>) :
    ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {

    companion object {
        /**
         * The width of the widest row, so a popup shows every suggestion in full.
         */
        fun measureWidth(context: Context, adapter: ListAdapter): Int {
            val parent = FrameLayout(context)
            val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            var width = 0
            var row: View? = null
            for (i in 0 until adapter.count) {
                row = adapter.getView(i, row, parent)
                row.measure(spec, spec)
                width = maxOf(width, row.measuredWidth)
            }
            return width
        }
    }
}
