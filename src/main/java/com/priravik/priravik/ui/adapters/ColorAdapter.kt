/*
 * Each swatch is a plain View built in code and given a new oval GradientDrawable on every bind,
 * so no layout file is involved. The adapter keeps the selection itself in selected: a tap stores
 * the colour, rebinds every row so the old ring is dropped and the new one drawn, and only then
 * reports the colour to the listener.
 */
package com.priravik.priravik.ui.adapters

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The row of marker colours for a favourite: one circle per colour, the selected one ringed.
 * Tapping a circle selects it and tells the listener. Unparsable colours show as white.
 */
class ColorAdapter(
    private val colors: List<String>,
    private var selected: String?,
    private val listener: OnColorClickListener
) : RecyclerView.Adapter<ColorAdapter.ViewHolder>() {

    interface OnColorClickListener {
        fun onColorSelected(color: String?)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val density = parent.resources.displayMetrics.density
        /**
         * Sizes are in dp: a 36 dp circle with 6 dp margins on each side, so at density 2.0 the
         * view is 72 px square with 12 px margins.
         */
        val size = (36 * density).toInt()
        val margin = (6 * density).toInt()
        val view = View(parent.context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(size, size).apply { setMargins(margin, margin, margin, margin) }
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val color = colors[position]
        val density = holder.itemView.resources.displayMetrics.density
        holder.itemView.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(runCatching { Color.parseColor(color) }.getOrDefault(Color.WHITE))
            // Case is ignored, so a selected "#ff0000" rings a "#FF0000" entry; a null selected
            // rings nothing.
            if (color.equals(selected, ignoreCase = true)) {
                setStroke((3 * density).toInt(), Color.DKGRAY)
            }
        }
        holder.itemView.isSelected = color.equals(selected, ignoreCase = true)
        holder.itemView.setOnClickListener {
            selected = color
            notifyDataSetChanged()
            listener.onColorSelected(color)
        }
    }

    override fun getItemCount(): Int = colors.size
}
