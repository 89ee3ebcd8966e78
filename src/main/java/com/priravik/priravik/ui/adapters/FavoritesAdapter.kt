/*
 * items holds templates only; the clear row has no entry in it and sits at index items.size,
 * counted only while some template is TYPE_HISTORY. The ItemTouchHelper is attached and detached
 * together with the RecyclerView and reorders items in place during a drag. onSelectedChanged
 * snapshots the list and records the pickup slot, onMove tracks the latest slot, and clearView
 * reports the final slot through onTemplateChanged. setLoading blocks drags and taps while enabled
 * is false, setItems applies a new list by diff, and showError restores the snapshot.
 */
package com.priravik.priravik.ui.adapters

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.feature.main.favorites.TemplateDiffCallback
import com.priravik.priravik.map.animation.ColorUtils
import com.priravik.priravik.struct.Template
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.utils.typeface.TypefaceHelper
import java.util.Locale

/**
 * The favourites tab's list: the saved routes and addresses in their order, then the address
 * history (type 2) with a "clear" row under it. A tap fills the order, the row's button opens the
 * favourite (or saves a history address as one), and a long press drags a favourite to another
 * place.
 */
class FavoritesAdapter(
    private val context: Context,
    private var items: MutableList<Template>,
    private val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun onItemClick(favoriteId: Int, favoriteType: Int)
        fun onFavoriteSelected(favoriteId: Int, favoriteType: Int)
        /** A favourite was dropped at a new place: its id and its new position. */
        fun onTemplateChanged(templateId: Int, targetTemplateId: Int)
        fun onClearHistoryClicked()
        /** The first markers are drawn. */
        fun onFabAction()
        fun enableRefresh()
        fun disableRefresh()
    }

    /** False while a change of order is on its way: rows can't be dragged or tapped then. */
    private var enabled = true
    /** The list before the drag, put back when the server refuses the new order. */
    private var beforeDrag: List<Template>? = null
    /**
     * Adapter positions of the dragged row at pickup and after the latest move; both are -1 when
     * no drag is in progress.
     */
    private var dragFrom = -1
    private var dragTo = -1

    private val touchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        // Only vertical drags of favourite rows while enabled; the swipe flags are 0, so onSwiped
        // is never called.
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
            if (enabled && isFavorite(viewHolder.adapterPosition)) makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) else 0

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val from = viewHolder.adapterPosition
            val to = target.adapterPosition
            // Favourites move among themselves only, never into the history.
            if (!isFavorite(from) || !isFavorite(to)) return false
            // removeAt then add moves one element: from 1 to 3 in [A,B,C,D] gives [A,C,D,B], which
            // is what notifyItemMoved(1, 3) shows.
            items.add(to, items.removeAt(from))
            notifyItemMoved(from, to)
            // Only the latest target is kept, so clearView sees the final slot however many moves
            // the drag made.
            dragTo = to
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                // Taken before any onMove changes items, so showError can put back the exact
                // earlier order.
                beforeDrag = items.toList()
                dragFrom = viewHolder.adapterPosition
                dragTo = dragFrom
                // Refresh stays paused for the whole drag and is turned back on in clearView.
                listener.disableRefresh()
            }
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            listener.enableRefresh()
            // The row now at the final slot is the dragged template, since onMove carried it
            // there.
            val id = items.getOrNull(dragTo)?.id
            // A drop back at the pickup slot sends nothing to the listener.
            if (dragFrom != dragTo && id != null) {
                listener.onTemplateChanged(id, dragTo)
            }
            dragFrom = -1
            dragTo = -1
        }
    })

    /**
     * Out-of-range positions, including the clear row at items.size and NO_POSITION, count as not
     * favourite.
     */
    private fun isFavorite(position: Int) = items.getOrNull(position)?.let { it.type != TYPE_HISTORY } == true

    private fun hasHistory() = items.any { it.type == TYPE_HISTORY }

    fun getItems(): List<Template> = items

    /** Shows the new list, moving, adding and removing only the rows that changed. */
    fun setItems(newItems: MutableList<Template?>) {
        val list = newItems.filterNotNull().toMutableList()
        // Read from the old list before it is replaced, to know whether the clear row was shown.
        val hadFooter = hasHistory()
        // True only when going from no templates to some, which triggers onFabAction after the
        // update.
        val firstMarkers = items.isEmpty() && list.isNotEmpty()
        // The diff covers templates only and does not detect moves; the clear row lies outside
        // items, so its appearance or removal is notified separately below.
        val diff = DiffUtil.calculateDiff(TemplateDiffCallback(items, list), false)
        items = list
        diff.dispatchUpdatesTo(this)
        when {
            // The clear row's index is the new items.size; when history stays but the count
            // changes, the diff's insertions and removals shift it along with the templates.
            hadFooter && !hasHistory() -> notifyItemRemoved(items.size)
            !hadFooter && hasHistory() -> notifyItemInserted(items.size)
        }
        if (firstMarkers) listener.onFabAction()
    }

    fun setLoading(enabled: Boolean) {
        this.enabled = enabled
    }

    /** The server refused the new order: the rows go back where they were. */
    fun showError() {
        // A copy of the snapshot becomes items, so later drags do not alter the snapshot; with no
        // snapshot the list stays as is but is still redrawn.
        beforeDrag?.let { items = it.toMutableList() }
        beforeDrag = null
        notifyDataSetChanged()
    }

    /**
     * For example, 4 templates with one history entry give 5 rows, the last being the clear row.
     */
    override fun getItemCount(): Int = items.size + if (hasHistory()) 1 else 0

    /**
     * Every position at or past items.size is the clear row.
     */
    override fun getItemViewType(position: Int): Int = if (position < items.size) VIEW_ITEM else VIEW_CLEAR

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_CLEAR) {
            val view = TextView(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                gravity = Gravity.CENTER
                val padding = (16 * context.resources.displayMetrics.density).toInt()
                setPadding(padding, padding, padding, padding)
                setText(R.string.clear_history)
                TypefaceHelper.applyMedium(this)
            }
            return ClearViewHolder(view)
        }
        return FavoriteViewHolder(LayoutInflater.from(context).inflate(R.layout.item_favorite, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is FavoriteViewHolder) return
        val item = items[position]
        // Null route points are dropped before title, subtitle and letter are worked out.
        val points = item.route.filterNotNull()
        // Routes and saved addresses show their name; a history address shows its own title.
        val title = if (item.type == TYPE_HISTORY || item.name.isNullOrBlank()) points.firstOrNull()?.formatTitle(null) else item.name
        holder.title.text = title.orEmpty()
        // A route reads as its point titles joined by arrows, such as "Home → Work"; any other
        // type shows the first point's subtitle with its comment.
        val subtitle = if (item.type == TYPE_ROUTE) points.joinToString(" \u2192 ") { it.formatTitle(null).orEmpty() } else points.firstOrNull()?.subtitleWithComment(false)
        holder.subtitle.text = subtitle.orEmpty()
        // The subtitle view is shown only when there is subtitle text.
        ViewUtils.setVisible(holder.subtitle, !subtitle.isNullOrBlank())
        // The marker letter is the title's first character uppercased; an empty or null title
        // gives an empty letter.
        val letter = title?.firstOrNull()?.toString()?.uppercase(Locale.getDefault()).orEmpty()
        // Templates without a marker colour use DEFAULT_COLOR.
        holder.icon.setImageBitmap(ColorUtils.createMarkerBitmap(context, item.markerColor ?: DEFAULT_COLOR, letter, false))
        holder.action.setImageResource(if (item.type == TYPE_HISTORY) R.drawable.ic_add_circle_outline_black_24dp else R.drawable.ic_chevron_right_white_24dp)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Dragging works only while attached; the detach hook passes null to release the
        // RecyclerView.
        touchHelper.attachToRecyclerView(recyclerView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        touchHelper.attachToRecyclerView(null)
        super.onDetachedFromRecyclerView(recyclerView)
    }

    private inner class FavoriteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.favorite_icon)
        val title: TextView = itemView.findViewById(R.id.favorite_title)
        val subtitle: TextView = itemView.findViewById(R.id.favorite_subtitle)
        val action: ImageView = itemView.findViewById(R.id.favorite_action)

        init {
            TypefaceHelper.applyMedium(title)
            TypefaceHelper.applyRegular(subtitle)
            // Nothing is reported while disabled, for a stale position, or for a template whose id
            // is null.
            itemView.setOnClickListener { item()?.let { listener.onItemClick(it.id ?: return@let, it.type) } }
            action.setOnClickListener { item()?.let { listener.onFavoriteSelected(it.id ?: return@let, it.type) } }
        }

        /**
         * getOrNull turns NO_POSITION and any index past the list into null, and takeIf drops the
         * item while enabled is false.
         */
        private fun item() = items.getOrNull(adapterPosition)?.takeIf { enabled }
    }

    private inner class ClearViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener { if (enabled) listener.onClearHistoryClicked() }
        }
    }

    companion object {
        const val TYPE_ROUTE = 0
        /**
         * Every type other than TYPE_HISTORY counts as a favourite for dragging, while only
         * TYPE_ROUTE gets the joined subtitle.
         */
        const val TYPE_HISTORY = 2
        private const val VIEW_ITEM = 0
        private const val VIEW_CLEAR = 1
        private const val DEFAULT_COLOR = "#9E9E9E"
    }
}
