/*
 * Shows route points as address rows below a fixed first row for picking a point on the map, and
 * reports taps on either kind through Listener.onAddressClick, passing null for the map row. Every
 * position is shifted by one: getItemViewType reserves position 0, getItemCount adds one row and
 * getRoutePoint subtracts one. update replaces the points, the name type and the search query
 * together and redraws every row, and binding highlights that query in each title.
 */
package com.priravik.priravik.ui.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.utils.typeface.TypefaceHelper
import java.util.Locale

class AddressesAdapter(
    private val context: Context,
    nameType: Int?,
    routePoints: List<RoutePointResponse>?,
    private val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun onAddressClick(
            routePoint: RoutePointResponse?,
            fromList: Boolean
        )
    }

    /**
     * Passed to RoutePointResponse.formatTitle on every bind for both the title and the icon
     * letter; only update sets it.
     */
    private var nameType: Int? = null
    private var routePoints: ArrayList<RoutePointResponse>? = null
    /**
     * Search text that AppUtils.highlightQuery marks inside each title; it is an empty string
     * until a later update supplies one.
     */
    private var query: String? = null

    init {
        // Runs update at construction, so routePoints is a non-null list from here on and the
        // query starts empty.
        update(nameType, routePoints, "")
    }

    // Position 0 is the "select on map" row, so addresses start at position 1
    private fun getRoutePoint(position: Int): RoutePointResponse? {
        // getOrNull turns any index outside the list into null instead of throwing: position 0
        // reads index -1 and gets null, and position 3 reads index 2.
        return if (routePoints != null) routePoints!!.getOrNull(position - 1) else null
    }

    fun update(
        nameType: Int?,
        routePoints: List<RoutePointResponse>?,
        query: String
    ) {
        // The adapter keeps its own ArrayList and refills it on every update, so a later change to
        // the caller's list has no effect until update runs again.
        if (this.routePoints == null) {
            this.routePoints = ArrayList<RoutePointResponse>()
        }
        this.routePoints?.clear()
        // A null list leaves the copy empty, so the adapter then shows only the map row.
        if (routePoints != null) {
            this.routePoints?.addAll(routePoints)
        }
        this.nameType = nameType
        this.query = query
        // Redraws every row without item animations, because the old and new lists are not
        // compared.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        val itemCount = if (routePoints != null) routePoints!!.size else 0
        // One extra row for the map entry: three points give four rows, and a null or empty list
        // still gives one.
        return itemCount + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        when (viewType) {
            TYPE_ADDRESS -> {
                val addressViewHolder = holder as? AddressViewHolder
                val address = getRoutePoint(position)
                // When no point exists at this position, the holder's views keep whatever text
                // they had before.
                if (address != null) {
                    // A null or empty formatted title becomes "", so highlightQuery always
                    // receives a non-null string.
                    val title =
                        if (address.formatTitle(nameType)?.isNotEmpty() == true) address.formatTitle(nameType) ?: "" else ""
                    addressViewHolder?.titleView?.text = AppUtils.highlightQuery(title, query)
                    // The subtitle is hidden when empty so the row collapses to the title alone;
                    // the text is still set below, so a recycled row does not keep an older
                    // subtitle.
                    if (address.subtitleWithComment(true).isNullOrEmpty()) {
                        addressViewHolder?.subtitleView?.let { ViewUtils.gone(it) }
                    } else {
                        addressViewHolder?.subtitleView?.let { ViewUtils.visible(it) }
                    }
                    addressViewHolder?.subtitleView?.setText(address.subtitleWithComment(true))
                    // The icon only appears with a non-empty markerColor. A colour that
                    // Color.parseColor cannot read leaves the circle white.
                    if (address.markerColor?.isNotEmpty() == true) {
                        addressViewHolder?.iconView?.let { ViewUtils.visible(it) }
                        // Uses the background's current state drawable; if that is not a
                        // GradientDrawable, the colour step is skipped and the letter is still
                        // set.
                        val gradientDrawable = addressViewHolder?.iconView?.background?.current as? GradientDrawable
                        gradientDrawable?.setColor(runCatching { Color.parseColor(address.markerColor) }.getOrDefault(Color.WHITE))
                        addressViewHolder?.iconView?.let {
                            // Shows the first character of the formatted title in upper case for
                            // the default locale, so "central" gives "C" and an empty title gives
                            // an empty icon.
                            it.setText(
                                (address.formatTitle(nameType)?.getOrNull(0) ?: "").toString()
                                    .uppercase(Locale.getDefault())
                            )
                        }
                    } else {
                        addressViewHolder?.iconView?.let { ViewUtils.gone(it) }
                    }
                }
            }

            TYPE_ENTER_ON_MAP -> {
                val searchViewHolder = holder as? SelectOnMapViewHolder
                searchViewHolder?.titleView?.setText(R.string.select_address_on_map)
                searchViewHolder?.titleView?.setGravity(Gravity.CENTER)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            TYPE_ADDRESS -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(addressLayoutRes, parent, false)
                val addressViewHolder = AddressViewHolder(view)
                // The listener is attached once per holder and reads adapterPosition at click
                // time, so it follows the row after rebinding or moves.
                view.setOnClickListener { _ ->
                    val adapterPosition = addressViewHolder.adapterPosition
                    // Ignores clicks while the holder has no position and past the end of the
                    // list: with two points, position 2 maps to index 1, which is less than 2 and
                    // passes.
                    if (adapterPosition != RecyclerView.NO_POSITION && adapterPosition - 1 < if (routePoints == null) 0 else routePoints!!.size) {
                        listener.onAddressClick(getRoutePoint(adapterPosition), true)
                    }
                }
                return addressViewHolder
            }

            TYPE_ENTER_ON_MAP -> {
                val onMapView =
                    LayoutInflater.from(parent.context).inflate(searchLayoutRes, parent, false)
                val onMapViewHolder = SelectOnMapViewHolder(onMapView)
                onMapView.setOnClickListener { _ ->
                    val position = onMapViewHolder.adapterPosition
                    // Sends null to mean "pick on map"; the click passes at position 0 or whenever
                    // there are no points.
                    if (routePoints == null || routePoints!!.isEmpty() || position == 0) {
                        listener.onAddressClick(null, true)
                    }
                }
                return onMapViewHolder
            }

            else -> {
                val servicesView =
                    LayoutInflater.from(parent.context).inflate(searchLayoutRes, parent, false)
                val servicesViewHolder = SelectOnMapViewHolder(servicesView)
                servicesView.setOnClickListener { _ ->
                    val position = servicesViewHolder.adapterPosition
                    if (routePoints == null || routePoints!!.isEmpty() || position == 0) {
                        listener.onAddressClick(null, true)
                    }
                }
                return servicesViewHolder
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only two types are ever returned, so which holder a position gets depends on the
        // position alone.
        return if (position == 0) TYPE_ENTER_ON_MAP else TYPE_ADDRESS
    }

    internal inner class SelectOnMapViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView

        init {
            // Reuses the same title id as the address layout, so both row layouts must define
            // title_item_autocomplete.
            titleView = itemView.findViewById(R.id.title_item_autocomplete)
            TypefaceHelper.regular(titleView)
        }
    }

    internal inner class AddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: TextView
        val titleView: TextView
        val subtitleView: TextView

        init {
            iconView = itemView.findViewById(R.id.icon_item_autocomplete)
            titleView = itemView.findViewById(R.id.title_item_autocomplete)
            subtitleView = itemView.findViewById(R.id.subtitle_item_autocomplete)
            TypefaceHelper.regular(titleView, subtitleView, iconView)
        }
    }

    companion object {
        private const val TYPE_ADDRESS = 0
        private const val TYPE_ENTER_ON_MAP = 1
        /**
         * Address rows and the map row use separate layouts, chosen in onCreateViewHolder by view
         * type.
         */
        private val addressLayoutRes = R.layout.item_address_on_map
        private val searchLayoutRes = R.layout.item_search_on_map
    }
}
