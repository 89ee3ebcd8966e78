/*
 * Displays tariffs grouped under category headers, with single selection or, in categories that
 * allow it, several tariffs at once. Categories are flattened into one list of headers, each
 * followed by its tariffs, and the original category list is kept to look up which category owns a
 * tariff. Selection lives in the inherited selectedIds: onTariffClicked updates it and reports
 * through callbacks, while binding reads it together with the optional price map to style each
 * row. setPrices and updateTariffs redraw the whole list, but setInfoEnabled only affects rows
 * bound afterwards.
 */
package com.priravik.priravik.feature.tariffs

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.struct.StructBase
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCalculateResponse
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.ui.adapters.TariffListAdapter
import com.priravik.priravik.helpers.listeners.DebouncedClickListener
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.utils.typeface.TypefaceHelper
import ru.priravik.tools.ViewExtension

class TariffsAdapter(context: Context, callbacks: TariffListAdapter.TariffCallbacks) : TariffListAdapter(context, callbacks) {

    /**
     * Unflattened categories, used by findCategoryByTariffId; null until updateTariffs runs.
     */
    private var categories: List<TariffCategory>? = null
    /**
     * Price responses keyed by the tariff classId written as a string.
     */
    private var prices: Map<String, TariffCalculateResponse>? = null

    private var infoEnabled = true

    /**
     * Each category is followed by its own tariffs; for example, A(t1, t2) and B(t3) become [A,
     * t1, t2, B, t3]. A null input returns null, not an empty list.
     */
    override fun mapTariffs(list: List<TariffCategory>?): List<StructBase>? {
        val result = ArrayList<StructBase>()
        list?.let {
            for (category in it) {
                result.add(category)
                result.addAll(category.tariffs)
            }
        } ?: return null
        return result
    }

    override fun updateTariffs(categories: List<TariffCategory>?, ids: Collection<Int>?) {
        // The base update runs first, then categories is stored, so that category lookups during
        // the redraw match the new data.
        super.updateTariffs(categories, ids)
        this.categories = categories
        notifyDataSetChanged()
    }

    /**
     * Linear scan that returns the first category whose tariffs include the id, or null when none
     * does or categories is not yet set.
     */
    private fun findCategoryByTariffId(tariffId: Int): TariffCategory? {
        categories?.let { list ->
            for (category in list) {
                if (category.tariffs.map { it.classId }.contains(tariffId)) {
                    return category
                }
            }
        }
        return null
    }

    fun setPrices(prices: Map<String, TariffCalculateResponse>) {
        this.prices = prices
        notifyDataSetChanged()
    }

    fun onTariffClicked(tariff: Tariff) {
        val category = findCategoryByTariffId(tariff.classId)
        // In a multi-tariff category, a selection started in another category is cleared first, so
        // all selected ids stay within one category. A tariff that is already selected is removed
        // only while others remain; for example, with {3, 4} selected, clicking 4 leaves {3}.
        if (category?.isMultiTariffsEnabled == true) {
            if (selectedIds?.firstOrNull() != null && findCategoryByTariffId(selectedIds!!.firstOrNull()!!) != category)
                selectedIds?.clear()
            if (selectedIds?.contains(tariff.classId) == true && selectedIds!!.size > 1)
                selectedIds?.remove(tariff.classId)
            else
                selectedIds?.add(tariff.classId)
            notifyDataSetChanged()
        } else {
            selectedIds?.clear()
            selectedIds?.add(tariff.classId)
        }
        // A tariff whose category cannot be found is reported as single-selection.
        callbacks.onTariffChecked(category?.isMultiTariffsEnabled ?: false, tariff)
    }

    fun setInfoEnabled(enabled: Boolean) {
        infoEnabled = enabled
    }

    override fun getItemViewType(position: Int): Int {
        return if (tariffs[position] is TariffCategory) TYPE_HEADER else TYPE_BODY
    }

    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {

        // Holders are marked non-recyclable, so RecyclerView does not reuse them for other
        // positions.
        baseHolder.setIsRecyclable(false)

        when (getItemViewType(position)) {
            TYPE_HEADER -> {
                val holder = baseHolder as CategoryHeaderViewHolder
                val category = tariffs[position] as TariffCategory
                holder.icon.setImageResource(category.codeValue)
                holder.title.text = category.name
                // The header subtitle appears only for categories that allow several tariffs.
                ViewUtils.setVisible(holder.subtitle, category.isMultiTariffsEnabled)
            }

            TYPE_BODY -> {
                val holder = baseHolder as TariffViewHolder
                val tariff = tariffs[position] as Tariff
                val isTariffSelected = selectedIds?.contains(tariff.classId) ?: false
                val category = findCategoryByTariffId(tariff.classId)
                updateCheckState(isTariffSelected, category?.isMultiTariffsEnabled ?: false, holder)
                TypefaceHelper.applyDefaultStyle(holder.price)
                holder.titleView.text = tariff.name
                holder.subtitleView.text = tariff.description
                ViewUtils.setVisible(holder.subtitleView, !tariff.description.isNullOrBlank())

                // The info icon needs both the infoEnabled flag and the device's WebView feature.
                if (infoEnabled && context.packageManager.hasSystemFeature(PackageManager.FEATURE_WEBVIEW)) {
                    ViewUtils.show(holder.infoView)
                    holder.infoView.contentDescription = context.getString(R.string.TariffDetails)
                } else ViewUtils.hide(holder.infoView)

                // The price shows only when the map has an entry for this classId, and feedTime
                // shows only when that entry's feedTime is non-empty; with no map, or no entry,
                // the price is hidden.
                prices?.let {
                    if (it.containsKey(tariff.classId.toString())) {
                        val response = it[tariff.classId.toString()]
                        holder.price.visibility = View.VISIBLE
                        holder.price.text = response!!.value
                        if (!TextUtils.isEmpty(response.feedTime)) {
                            holder.feedTime.text = response.feedTime
                            ViewUtils.show(holder.feedTime)
                        } else {
                            ViewUtils.hide(holder.feedTime)
                        }
                    } else {
                        ViewUtils.hide(holder.price)
                    }
                } ?: ViewUtils.hide(holder.price)

                // The divider is visible only on the last tariff before the next header. In [A,
                // t1, t2, B, t3], t2 gets it, while t3, the final item, does not; INVISIBLE keeps
                // the divider's space in the layout.
                if (itemCount > position + 1 && getItemViewType(position + 1) == TYPE_HEADER)
                    ViewExtension.setVisibility(holder.divider, View.VISIBLE)
                else
                    ViewExtension.setVisibility(holder.divider, View.INVISIBLE)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null

        // Any view type other than TYPE_HEADER gets the tariff layout and its two listeners.
        when (viewType) {
            TYPE_HEADER -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.item_category_header, parent, false)
                holder = CategoryHeaderViewHolder(v)
            }

            else -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.item_tariff, parent, false)
                holder = TariffViewHolder(v).apply {
                    // The info icon reports the tariff through onTariffSelected, while a tap on
                    // the row goes to onTariffClicked through a plain listener. Both read
                    // adapterPosition at click time and skip NO_POSITION.
                    infoView.setOnClickListener(object : DebouncedClickListener(1000) {
                        override fun onDebouncedClick(v: View) {
                            val position = adapterPosition
                            if (position != RecyclerView.NO_POSITION)
                                callbacks.onTariffSelected(tariffs[position] as Tariff)
                        }
                    })
                    itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            val position = adapterPosition
                            if (position != RecyclerView.NO_POSITION) {
                                val tariff = tariffs[position] as Tariff
                                onTariffClicked(tariff)
                            }
                        }

                    })

                }
            }
        }

        return holder!!
    }

    /**
     * The checkbox is shown only in multi-tariff categories, where it is the only mark of
     * selection. A selected single-selection row gets the selector background and the selected
     * title style instead. An unselected row gets no background, the secondary price style and the
     * default title style.
     */
    private fun updateCheckState(selected: Boolean, multiTariffsEnabled: Boolean, holder: TariffViewHolder) {
        holder.checkBox.visibility = if (multiTariffsEnabled) View.VISIBLE else View.GONE
        if (selected) {
            holder.checkBox.isChecked = multiTariffsEnabled
            if (!multiTariffsEnabled) {
                holder.checkBox.isChecked = false
                ViewExtension.setBackground(holder.itemView, ContextCompat.getDrawable(context, R.drawable.selector))
                TextViewCompat.setTextAppearance(holder.price, R.style.TextViewStyle)
                TypefaceHelper.applySelectedStyle(holder.titleView)
            }
        } else {
            holder.checkBox.isChecked = false
            ViewExtension.setBackground(holder.itemView, null)
            TextViewCompat.setTextAppearance(holder.price, R.style.TextViewStyleSecondary)
            TypefaceHelper.applyDefaultStyle(holder.titleView)
        }
    }

    /**
     * Adds checkbox, price, divider and feed time views to the base tariff holder.
     */
    inner class TariffViewHolder(itemView: View) : TariffListAdapter.TariffViewHolder(itemView) {
        val checkBox = itemView.findViewById<CheckBox>(R.id.tariff_checked)
        val price = itemView.findViewById<TextView>(R.id.tariff_price)
        val divider = itemView.findViewById<View>(R.id.item_divider)
        val feedTime = itemView.findViewById<TextView>(R.id.tariff_feed_time)

        init {
            TypefaceHelper.applyDefaultStyle(price)
        }

    }

    inner class CategoryHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon = itemView.findViewById<ImageView>(R.id.item_header_icon)
        val title = itemView.findViewById<TextView>(R.id.item_header_title)
        val subtitle = itemView.findViewById<TextView>(R.id.item_header_subtitle)

        init {
            TypefaceHelper.applyTitleStyle(title)
            TypefaceHelper.applyDefaultStyle(subtitle)
        }

    }

    /**
     * Row types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    companion object {
        private const val TYPE_HEADER = 1
        private const val TYPE_BODY = 2
    }

}
