/*
 * Shows language names in both the item and drop-down views through one row layout, drawn in the
 * app text font.
 */
package com.priravik.priravik.ui.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.priravik.base.R
import com.priravik.priravik.utils.typeface.TypefaceHelper

class LanguageAdapter(context: Context, list: List<String>?) :
    BaseListAdapter<String?>(context, list, false) {

    override fun createItemView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses a recycled row when given one; otherwise inflates item_language without attaching
        // it, leaving the parent to add it.
        val view = convertView ?: inflater.inflate(R.layout.item_language, parent, false)
        view.findViewById<TextView>(android.R.id.text1)?.let {
            TypefaceHelper.applyTextFont(it)
            // A null entry shows as empty text, so a recycled row does not keep its previous
            // label.
            it.text = getItem(position) ?: ""
        }

        return view
    }

    override fun createDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return createItemView(position, convertView, parent)
    }
}
