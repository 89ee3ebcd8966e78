/*
 * RecyclerView adapter that shows a list of debug menu entries, each with an icon, title, subtitle
 * and a marker for entries already used. The list is assigned only at construction.
 * onBindViewHolder fills each row and attaches a click handler that forwards the bound item to the
 * OnMenuItemClickListener. Each bind calls the item's usedCount function, so the marker reflects
 * the count at that moment.
 */
package com.priravik.priravik.feature.debug

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.utils.typeface.TypefaceHelper

class DebugMenuAdapter(items: List<DebugMenuItem>, private val callback: OnMenuItemClickListener) :
    RecyclerView.Adapter<DebugMenuAdapter.ItemViewHolder>() {
    private var items: List<DebugMenuItem>

    init {
        this.items = items
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_debug_menu, parent, false)
        )

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // getOrNull skips binding for an out-of-range position instead of throwing.
        items.getOrNull(position)?.let { item ->
            holder.rootContainer?.setOnClickListener(MenuItemClickHandler(item, this, holder))
            // Any non-zero count shows the marker, negatives included: 3 shows it and 0 hides it.
            holder.usedView?.let { ViewUtils.setVisible(it, item.usedCount() != 0) }
            holder.iconView?.setImageResource(item.icon)
            holder.titleView?.text = item.title
            holder.subtitleView?.text = item.subtitle
            // Visibility is set again on every bind because rows are recycled; an empty title or
            // subtitle hides its view.
            if (holder.titleView?.text.isNullOrEmpty()) ViewUtils.hide(holder.titleView) else ViewUtils.show(
                holder.titleView
            )
            if (holder.subtitleView?.text.isNullOrEmpty()) ViewUtils.hide(holder.subtitleView) else ViewUtils.show(
                holder.subtitleView
            )
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Views are looked up once per holder and may be null, so a layout lacking an id skips that
     * part of binding. Fonts are applied here once, not on each bind.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootContainer: ViewGroup? = itemView.findViewById(R.id.llRootContainer)
        val usedView: View? = itemView.findViewById(R.id.vUsed)
        val iconView: ImageView? = itemView.findViewById(R.id.ivIcon)
        val titleView: TextView? = itemView.findViewById(R.id.tvTitle)
        val subtitleView: TextView? = itemView.findViewById(R.id.tvSubtitle)

        init {
            TypefaceHelper.applyFont(titleView, subtitleView)
        }
    }

    fun interface OnMenuItemClickListener {
        fun onItemClick(item: DebugMenuItem)
    }

    private class MenuItemClickHandler(
        private val item: DebugMenuItem,
        private val adapter: DebugMenuAdapter,
        private val holder: ItemViewHolder
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            adapter.callback.onItemClick(item)
        }
    }

    data class DebugMenuItem(
        val id: Int,
        val icon: Int,
        val title: String,
        val subtitle: String,
        val usedCount: () -> Int
    ) {
        /**
         * usedCount is compared with ==, so two separate lambda expressions with identical bodies
         * make the items unequal. Only the same function object matches.
         */
        override fun equals(other: Any?): Boolean =
            this === other || (other is DebugMenuItem) && id == other.id && icon == other.icon && title == other.title && subtitle == other.subtitle && usedCount == other.usedCount

        /**
         * Uses the same fields as equals with multiplier 31, so equal items hash alike.
         */
        override fun hashCode(): Int {
            var result = id
            result = 31 * result + icon
            result = 31 * result + title.hashCode()
            result = 31 * result + subtitle.hashCode()
            result = 31 * result + usedCount.hashCode()
            return result
        }

        /**
         * The usedCount part prints the function object, not the count it returns.
         */
        override fun toString(): String =
            "Item(id=$id, icon=$icon, title=$title, subtitle=$subtitle, usedCount=$usedCount)"
    }
}
