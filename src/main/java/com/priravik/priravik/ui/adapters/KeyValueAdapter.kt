/*
 * Shows a list of KeyValue entries as single text rows, in bold when the key is "close" and in
 * regular weight otherwise. Each tap passes the bound entry to OnKeyValueClickListener after a
 * one-second debounce.
 */
package com.priravik.priravik.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.helpers.listeners.DebouncedClickListener
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.utils.typeface.TypefaceHelper

open class KeyValueAdapter(
    private var items: List<KeyValue>?,
    private val callback: OnKeyValueClickListener
) : RecyclerView.Adapter<KeyValueAdapter.KeyValueViewHolder>() {

    override fun onBindViewHolder(holder: KeyValueViewHolder, position: Int) {
        // A local copy lets the compiler smart-cast the mutable property to non-null.
        val items = items
        if (items != null) {
            val item = items[position]
            // A null entry leaves the row's text and click listener as they were.
            if (item != null) {
                if ("close" == item.key) {
                    TypefaceHelper.bold(holder.textView)
                } else {
                    TypefaceHelper.regular(holder.textView)
                }
                holder.textView.text = item.value
                // Each bind sets a new listener that replaces the previous one, so a recycled row
                // reports only its current entry; repeated taps within 1000 ms are dropped.
                holder.itemView.setOnClickListener(object : DebouncedClickListener(1000L) {
                    override fun onDebouncedClick(v: View?) {
                        callback.onKeyValueClick(item)
                    }
                })
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyValueViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_key_value, parent, false)
        return KeyValueViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    inner class KeyValueViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.text)
    }

    interface OnKeyValueClickListener {
        fun onKeyValueClick(keyValue: KeyValue)
    }
}
