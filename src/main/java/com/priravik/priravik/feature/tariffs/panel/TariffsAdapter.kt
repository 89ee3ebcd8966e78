/*
 * Shows the tariffs of one category as selectable rows, with a price, feed time and details icon
 * on each. setCategory sets the rows and the starting selection, and setPrices later fills in
 * calculated prices; both rebind every row. A row click changes selectedIds, and in multi mode the
 * selection never becomes empty through a click; a click on the details icon is debounced and
 * reported as onTariffClick. Selection, category and prices live only in the adapter's fields, and
 * each bind reads them fresh, so changes show once the rows are rebound.
 */
package com.priravik.priravik.feature.tariffs.panel

import android.content.Context
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.util.gone
import com.priravik.priravik.util.hide
import com.priravik.priravik.util.setVisible
import com.priravik.priravik.util.show
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCalculateResponse
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.helpers.listeners.DebouncedClickListener
import com.priravik.priravik.utils.typeface.TypefaceHelper
import ru.priravik.tools.ViewExtension

class TariffsAdapter(
    private val callbacks: Callbacks
) : RecyclerView.Adapter<TariffsAdapter.TariffViewHolder>() {

    /**
     * The source of the rows; while it is null the list has no items.
     */
    private var category: TariffCategory? = null
    /**
     * Class ids of the selected tariffs; callers can read the set but only the adapter replaces
     * it.
     */
    var selectedIds: MutableSet<Int>? = null
        private set
    /**
     * Calculated prices keyed by tariff classId as a string; while this is null, rows fall back to
     * minPriceString.
     */
    private var prices: Map<String, TariffCalculateResponse>? = null
    private var detailsIconEnabled = true

    /**
     * onTariffClick comes from the details icon, and onTariffSelectionChanged comes after every
     * row click along with the category's multi flag.
     */
    interface Callbacks {
        fun onTariffClick(tariff: Tariff)
        fun onTariffSelectionChanged(multi: Boolean, tariff: Tariff)
    }

    init {
        // Starts as an empty insertion-ordered set until setCategory replaces it.
        selectedIds = LinkedHashSet()
    }

    /**
     * Returns the adapter's own set rather than a copy, so later clicks change what the caller
     * holds.
     */
    fun getSelectedTariffIds(): Set<Int>? = selectedIds

    /**
     * Replacing the prices rebinds every row so that each one picks up its calculated value.
     */
    fun setPrices(prices
: Map<String, TariffCalculateResponse>) {
        this.prices = prices
        notifyDataSetChanged()
    }

    // Single-choice mode highlights the selected row, multi-choice mode marks it with the checkbox
    private fun bindSelection(selected: Boolean, multi: Boolean, holder: TariffViewHolder) {
        // A selected row in multi mode only gets its checkbox ticked; in single mode the checkbox
        // is forced off and the row is instead highlighted with the selector background and bold
        // title.
        setVisible(holder.checkBox, multi)
        if (selected) {
            holder.checkBox.isChecked = multi
            if (!multi) {
                holder.checkBox.isChecked = false
                ViewExtension.setBackground(
                    holder.itemView,
                    ContextCompat.getDrawable(
                        holder.itemView.context,
                        R.drawable.selector
                    )
                )
                TextViewCompat.setTextAppearance(holder.price, R.style.TextViewStyle)
                TypefaceHelper.setBold(holder.title)
            }
        } else {
            holder.checkBox.isChecked = false
            ViewExtension.setBackground(holder.itemView, null)
            TextViewCompat.setTextAppearance(holder.price, R.style.TextViewStyleSecondary)
            TypefaceHelper.setRegular(holder.title)
        }
    }

    /**
     * A click toggles the id in multi mode but never removes the last one: with {3}, clicking 3
     * keeps {3}, and with {3, 5}, clicking 3 leaves {5}. In single mode the set is cleared and
     * holds only the clicked id.
     */
    private fun updateSelection(tariff: Tariff) {
        val category = category
        val isMulti = category != null && category.isMultiTariffsEnabled
        if (isMulti) {
            val rawIds = selectedIds
            // A null set, left by setCategory with null ids, makes the click select nothing,
            // though the rows still rebind and the callback still fires.
            if (rawIds != null) {
                if (rawIds.contains(tariff.classId) && rawIds.size > 1) {
                    rawIds.remove(tariff.classId)
                } else {
                    rawIds.add(tariff.classId)
                }
            }
            notifyDataSetChanged()
        } else {
            val rawIds = selectedIds
            rawIds?.clear()
            selectedIds?.add(tariff.classId)
        }
        val multiSelection = category != null && category.isMultiTariffsEnabled
        callbacks.onTariffSelectionChanged(multiSelection, tariff)
    }

    /**
     * The selection becomes a copy of ids, so later changes to the caller's collection do not
     * reach the adapter; null ids leave no selection set at all.
     */
    fun setCategory(category: TariffCategory, ids: Collection<Int>?) {
        this.category = category
        selectedIds = ids?.toMutableSet()
        notifyDataSetChanged()
    }

    /**
     * Rows are not rebound here, so the new setting shows at the next bind.
     */
    fun setDetailsIconEnabled(enabled: Boolean) {
        detailsIconEnabled = enabled
    }

    override fun onBindViewHolder(holder: TariffViewHolder, position: Int) {
        // This holder is kept out of RecyclerView's recycling pool.
        holder.setIsRecyclable(false)
        val context: Context = holder.itemView.context
        // getItemCount is 0 without a category or tariffs, so binding only runs while both are
        // present.
        val tariff = category?.tariffs?.get(position) as Tariff
        // A missing selection set counts as not selected.
        val selected = selectedIds?.contains(tariff.classId) ?: false
        val isMulti = category?.isMultiTariffsEnabled == true
        bindSelection(selected, isMulti, holder)
        TypefaceHelper.setRegular(holder.price)
        holder.title.text = tariff.name
        holder.subtitle.text = tariff.description
        val hasDesc = tariff.description?.isNotBlank() == true
        setVisible(holder.subtitle, hasDesc)

        // The details icon needs a usable WebView, except on pre-Lollipop devices
        val webViewEnabled = (AppUtils.isWebViewEnabled(context) && context.packageManager.hasSystemFeature(
            PackageManager.FEATURE_WEBVIEW
        )) || android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP
        // The info view is hidden rather than removed, so the row keeps its layout.
        if (!detailsIconEnabled || !webViewEnabled) {
            hide(holder.info)
        } else {
            show(holder.info)
            holder.info.contentDescription = context.getString(R.string.TariffDetails)
        }

        val pricesMap = prices
        // A calculated price takes precedence: a tariff with classId 12 uses prices["12"]. Feed
        // time shows only when it is non-blank, and the divider is gone in every branch.
        if (pricesMap != null && pricesMap.containsKey(tariff.classId.toString())) {
            val tariffRes = pricesMap[tariff.classId.toString()]!!
            show(holder.price)
            holder.price.text = tariffRes.value
            val feedTime = tariffRes.feedTime
            if (feedTime.isNullOrBlank()) {
                hide(holder.feedTime)
                gone(holder.divider)
            } else {
                holder.feedTime.text = tariffRes.feedTime
                show(holder.feedTime)
                gone(holder.divider)
            }
        } else if (!tariff.minPriceString.isNullOrBlank()) {
            holder.price.text = tariff.minPriceString
            show(holder.price)
            gone(holder.divider)
        } else {
            hide(holder.price)
            gone(holder.divider)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TariffViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_tariff, parent, false)
        val holder = TariffViewHolder(view)
        // Listeners are attached once per holder and read the position at click time, so clicks on
        // rows with no adapter position, or made while the category or tariff is missing, are
        // ignored. Details clicks within 1000 ms of each other are debounced.
        holder.info.setOnClickListener(object : DebouncedClickListener(1000L) {
            override fun onDebouncedClick(view: View) {
                val pos = holder.adapterPosition
                if (pos == RecyclerView.NO_POSITION) return
                val categoryVal = category
                if (categoryVal == null) return
                val tariffs = categoryVal.tariffs ?: return
                val tariff = tariffs[pos]
                if (tariff == null) return
                callbacks.onTariffClick(tariff)
            }
        })
        // A row click changes the selection instead of opening details.
        holder.itemView.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            val categoryVal = category
            if (categoryVal == null) return@setOnClickListener
            val tariffs = categoryVal.tariffs ?: return@setOnClickListener
            val tariff = tariffs[pos]
            if (tariff == null) return@setOnClickListener
            updateSelection(tariff)
        }
        return holder
    }

    /**
     * The count is 0 when there is no category or the category has no tariff list.
     */
    override fun getItemCount(): Int {
        return category?.tariffs?.size ?: 0
    }

    /**
     * Looks up each row's views once, when the holder is created.
     */
    inner class TariffViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tariff_title)
        val subtitle: TextView = itemView.findViewById(R.id.tariff_subtitle)
        val info: View = itemView.findViewById(R.id.tariff_info)
        val checkBox: CheckBox = itemView.findViewById(R.id.tariff_checked)
        val price: TextView = itemView.findViewById(R.id.tariff_price)
        val feedTime: TextView = itemView.findViewById(R.id.tariff_feed_time)
        val divider: View = itemView.findViewById(R.id.item_divider)

        init {
            // Subtitle and price start in the regular typeface, and bindSelection later restyles
            // the title and price.
            TypefaceHelper.setRegular(subtitle, price)
        }
    }
}
