/*
 * Rows are bare TextViews from createRow, and CityAdapter reuses createRow, ViewHolder and
 * highlight for its own rows. A caller narrows a CountryItem list with filter and hands the
 * result, with the same query, to updateItems. Binding then bolds that query in each label, and a
 * tap is routed by the runtime type of the wrapped item.
 */
package com.priravik.priravik.ui.adapters

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.struct.Country
import com.priravik.priravik.struct.CountryInfo

/**
 * The country list of the city picker, or of the phone code picker (withCodes, CountryInfo rows
 * showing their code). The part of a name that matches the search is shown in bold.
 */
class CountryAdapter(
    private var items: List<CountryItem>,
    private val withCodes: Boolean,
    private val listener: CountrySelectListener
) : RecyclerView.Adapter<CountryAdapter.ViewHolder>() {

    interface CountrySelectListener {
        fun onCountrySelected(itemToChange: Country)
        fun onCountryInfoSelected(countryInfo: CountryInfo)
    }

    /**
     * A row: item is a Country, or a CountryInfo in the phone code picker.
     */
    class CountryItem(val item: Any, val name: String) {
        companion object {
            /**
             * A null name becomes empty, so such a row passes filter only for a blank query.
             */
            fun convert(countries: List<Country>): List<CountryItem> = countries.map { CountryItem(it, it.name.orEmpty()) }

            fun convertInfos(infos: List<CountryInfo>): List<CountryItem> = infos.map { CountryItem(it, it.name.orEmpty()) }

            /**
             * Keeps only the Country rows; a null list gives an empty one.
             */
            fun extractCountries(items: List<CountryItem>?): List<Country> = items.orEmpty().mapNotNull { it.item as? Country }
        }
    }

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * Empty until updateItems runs, so rows given through the constructor show no bold.
     */
    private var query = ""

    fun updateItems(items: List<CountryItem>, query: String) {
        this.items = items
        this.query = query
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(createRow(parent))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val row = items[position]
        val code = (row.item as? CountryInfo)?.code
        holder.text.text = highlight(if (withCodes && !code.isNullOrEmpty()) "${row.name} (+$code)" else row.name, query)
        holder.text.setOnClickListener {
            // A row holding neither type is drawn but does nothing when tapped.
            when (val item = row.item) {
                is Country -> listener.onCountrySelected(item)
                is CountryInfo -> listener.onCountryInfoSelected(item)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    companion object {
        /**
         * The rows whose name contains the query, case ignored; every row for a blank query.
         */
        fun filter(items: List<CountryItem>?, query: String): List<CountryItem> =
            items.orEmpty().filter { query.isBlank() || it.name.contains(query.trim(), ignoreCase = true) }

        internal fun createRow(parent: ViewGroup): TextView {
            val density = parent.resources.displayMetrics.density
            return TextView(parent.context).apply {
                // 48 dp tall with 16 dp side padding and 16 sp text; at density 3.0 the row is 144
                // px high.
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (48 * density).toInt())
                gravity = android.view.Gravity.CENTER_VERTICAL
                setPadding((16 * density).toInt(), 0, (16 * density).toInt(), 0)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            }
        }

        internal fun highlight(text: String, query: String): CharSequence {
            // Only the first match of the trimmed query is bolded: text "Berlin" with query " er"
            // gives start 1 and a bold span from 1 up to 3.
            val start = if (query.isBlank()) -1 else text.indexOf(query.trim(), ignoreCase = true)
            // A blank query or no match returns the String itself, without spans.
            if (start < 0) return text
            return SpannableString(text).apply {
                setSpan(StyleSpan(Typeface.BOLD), start, start + query.trim().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }
}
