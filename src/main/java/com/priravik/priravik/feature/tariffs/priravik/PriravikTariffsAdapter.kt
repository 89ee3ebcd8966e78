/*
 * Shows tariffs as a flat row of cards and tracks one selected tariff by classId in the inherited
 * selectedIds. updateTariffs and selectPosition both go through selectTariff, which finds the
 * tariff's position, makes its id the only selected id, reports it through onTariffChecked and
 * rebinds all rows. Only updateTariffs also reports the index through onTariffIndexSelected.
 * Binding gives the selected card a bold title, the primary text colour and no elevation, and
 * gives other cards a regular title and 4dp elevation.
 */
package com.priravik.priravik.feature.tariffs.priravik

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.struct.StructBase
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.ui.adapters.TariffListAdapter
import com.priravik.priravik.utils.typeface.TypefaceHelper
import ru.priravik.tools.ViewExtension

class PriravikTariffsAdapter(context: Context, callbacks: PriravikTariffsCallback) : TariffListAdapter(context, callbacks) {

    interface PriravikTariffsCallback : TariffListAdapter.TariffCallbacks {
        fun onTariffIndexSelected(index: Int)
    }

    /**
     * Drops the grouping and adds each category's tariffs in order, with nothing for the
     * categories themselves. Null input gives null and an empty list gives an empty list.
     */
    override fun mapTariffs(list: List<TariffCategory>?): List<StructBase>? {
        val result = ArrayList<StructBase>()
        if (list == null) {
            return null
        }
        for (category in list) {
            result.addAll(category.tariffs)
        }
        return result
    }

    override fun updateTariffs(list: List<TariffCategory>?, collection: Collection<Int>?) {
        super.updateTariffs(list, collection)
        // toSet keeps the collection's order, so this is the collection's first id. Null or empty
        // input gives null, which selectTariff treats as id 0.
        val selectedId = collection?.toSet()?.firstOrNull()
        selectTariff(selectedId, true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TariffListAdapter.TariffViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_priravik_tariff, parent, false)
        val margin = dpToPx(8).toInt()
        // The card width depends on the parent already being measured. At density 2.0 the margin
        // is 16px, so a 1080px parent gives 1080 - 128 = 952px. The margins are 8dp at the sides
        // and 16dp above and below.
        val width = parent.measuredWidth - margin * 8
        val params = RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(margin, margin * 2, margin, margin * 2)
        view.layoutParams = params
        val holder = TariffListAdapter.TariffViewHolder(view)
        holder.infoView.setOnClickListener {
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                // Rows that are not a Tariff are ignored.
                val tariff = tariffs.getOrNull(position) as? Tariff
                if (tariff != null) {
                    callbacks.onTariffSelected(tariff)
                }
            }
        }
        return holder
    }

    /**
     * -1 is ignored, and choosing the tariff that is already selected does nothing. Unlike
     * updateTariffs, this path never calls onTariffIndexSelected.
     */
    fun selectPosition(i: Int) {
        if (i == -1) {
            return
        }
        val tariff = tariffs.getOrNull(i) as? Tariff
        // For an index out of range the tariff is null, and its null classId is compared with the
        // selected id. If they differ, selectTariff(null) selects id 0.
        if (tariff?.classId != selectedIds?.firstOrNull()) {
            selectTariff(tariff?.classId, false)
        }
    }

    /**
     * A null id becomes 0 both for the search and for storage. Because findPositionOf returns 0
     * when nothing matches, an unknown id reports index 0 and passes the first tariff to
     * onTariffChecked.
     */
    private fun selectTariff(id: Int?, notifyCallback: Boolean) {
        val i = findPositionOf(id ?: 0)
        if (notifyCallback) {
            (callbacks as PriravikTariffsCallback).onTariffIndexSelected(i)
        }
        // The whole set is replaced, so selectTariff always leaves exactly one selected id.
        selectedIds = mutableSetOf(id ?: 0)
        val tariff = tariffs.getOrNull(i) as? Tariff
        if (tariff != null) {
            // onTariffChecked is always called with false here, even though this tariff is the one
            // being selected.
            callbacks.onTariffChecked(false, tariff)
        }
        notifyDataSetChanged()
    }

    // Falls back to the first position when no tariff has the given class id
    private fun findPositionOf(id: Int): Int {
        val size = tariffs.size
        for (i in 0 until size) {
            val tariff: Tariff? = tariffs.getOrNull(i) as? Tariff
            if (tariff != null && tariff.classId == id) {
                return i
            }
        }
        return 0
    }


    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        val holder = viewHolder as TariffListAdapter.TariffViewHolder
        val tariff = tariffs.getOrNull(i) as? Tariff
        val value = TypedValue()
        // Only the first selected id counts, matching how selectTariff stores a single id.
        if (tariff?.classId == selectedIds?.firstOrNull()) {
            ViewExtension.setBackground(holder.itemView, ContextCompat.getDrawable(context, R.drawable.priravik_tariff_selected))
            // resolveAttribute writes the theme colour into value, and lines further down apply
            // value.data to both title and subtitle.
            context.theme.resolveAttribute(R.attr.DarkPrimaryTextColor, value, true)
            (holder.itemView as CardView).cardElevation = dpToPx(0)
            TypefaceHelper.applyBold(holder.titleView)
        } else {
            ViewExtension.setBackground(holder.itemView, ContextCompat.getDrawable(context, R.drawable.priravik_tariff_default))
            context.theme.resolveAttribute(R.attr.DarkSecondaryTextColor, value, true)
            (holder.itemView as CardView).cardElevation = dpToPx(4)
            TypefaceHelper.applyRegular(holder.titleView)
        }
        holder.titleView.setTextColor(value.data)
        holder.subtitleView.setTextColor(value.data)
        holder.titleView.text = tariff?.name
        holder.subtitleView.text = tariff?.description
        // The info view is shown on every row, because its click listener is the only tap handling
        // that reports a tariff.
        holder.infoView.visibility = View.VISIBLE
    }

    /**
     * Scales by display density, so 4dp at density 2.0 gives 8.0f pixels.
     */
    private fun dpToPx(dp: Int): Float {
        val resources = context.resources
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics)
    }

}
