/*
 * Base for tariff list adapters: each subclass turns tariff categories into a flat list of
 * StructBase rows in mapTariffs and creates and binds the views itself. updateTariffs stores the
 * mapped rows and the selected ids but does not notify RecyclerView, so the caller or subclass
 * must do that afterwards.
 */
package com.priravik.priravik.ui.adapters

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.struct.StructBase
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.utils.typeface.TypefaceHelper

abstract class TariffListAdapter(
    protected val context: Context,
    protected val callbacks: TariffCallbacks
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only updateTariffs reassigns this, which keeps it in step with getItemCount.
     */
    protected var tariffs: List<StructBase> = mutableListOf()
        private set
    /**
     * Becomes null when updateTariffs receives null ids, so readers must handle null.
     */
    var selectedIds: MutableSet<Int>? = LinkedHashSet()

    open fun updateTariffs(categories: List<TariffCategory>?, selectedTariffIds: Collection<Int>?) {
        // A null result from mapTariffs becomes an empty list, so the item count drops to zero.
        tariffs = mapTariffs(categories) ?: mutableListOf()
        // toMutableSet builds a new set, so later changes to selectedIds do not touch the caller's
        // collection.
        selectedIds = selectedTariffIds?.toMutableSet()
    }

    override fun getItemCount(): Int = tariffs.size

    abstract fun mapTariffs(categories: List<TariffCategory>?): List<StructBase>?

    open class TariffViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tariff_title)
        val subtitleView: TextView = itemView.findViewById(R.id.tariff_subtitle)
        val infoView: View = itemView.findViewById(R.id.tariff_info)

        init {
            TypefaceHelper.regular(subtitleView)
        }
    }

    interface TariffCallbacks {
        fun onTariffSelected(tariff: Tariff)
        fun onTariffChecked(isChecked: Boolean, tariff: Tariff)
    }
}
