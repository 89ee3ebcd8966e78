/*
 * Adapts a list of SendCodeType items for an AdapterView, showing each item as a single TextView
 * with the item's name.
 */
package com.priravik.priravik.feature.login.r

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.priravik.base.R
import com.priravik.priravik.struct.SendCodeType
import com.priravik.priravik.utils.typeface.TypefaceHelper

class SendCodeTypeAdapter(
        context: Context,
        sendCodeTypes: List<SendCodeType>
) : ArrayAdapter<SendCodeType>(context, 0, sendCodeTypes) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled TextView is reused; a null or different convertView causes a fresh inflate,
        // and only that fresh view gets the typeface applied.
        val textView: TextView = when (convertView) {
            is TextView -> convertView
            else -> {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.item_send_code_type, parent, false) as TextView
                TypefaceHelper.applyTypeface(view)
                view
            }
        }
        // A null item is shown as an empty string, so a recycled view never keeps a stale name.
        textView.text = getItem(position)?.name ?: ""
        return textView
    }
}
