package com.priravik.priravik.ui.adapters

import android.graphics.Typeface
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.Country

/**
 * The city list of the city picker: "City, Region", the current city in bold.
 */
class CityAdapter(
    private var items: List<CityItem>,
    private val listener: CitySelectListener,
    private var currentCityId: Int?
) : RecyclerView.Adapter<CountryAdapter.ViewHolder>() {

    interface CitySelectListener {
        fun onCitySelected(city: City)
    }

    /** Makes the row of a city of a country; highlightedText is the form of the query that matched. */
    interface ItemFactory {
        fun create(country: Country, city: City, highlightedText: String): CityItem
    }

    /**
     * A row: the city, the name and region shown, and the text marked in them. Equal rows collapse
     * when results of several searches are joined.
     */
    data class CityItem(val city: City, val name: String, val region: String, val highlightedText: String)

    fun setCurrentCityId(id: Int?) {
        currentCityId = id
        notifyDataSetChanged()
    }

    fun updateItems(items: List<CityItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CountryAdapter.ViewHolder(CountryAdapter.createRow(parent))

    override fun onBindViewHolder(holder: CountryAdapter.ViewHolder, position: Int) {
        val item = items[position]
        val city = item.city
        holder.text.text = CountryAdapter.highlight(if (item.region.isEmpty()) item.name else "${item.name}, ${item.region}", item.highlightedText)
        holder.text.setTypeface(null, if (city.id == currentCityId) Typeface.BOLD else Typeface.NORMAL)
        holder.text.setOnClickListener { listener.onCitySelected(city) }
    }

    override fun getItemCount(): Int = items.size

    companion object {
        /**
         * The rows of the countries' cities whose name contains the query, case ignored; every
         * city for a blank query. itemFactory makes each row, marking the query in it.
         */
        fun createItems(countries: List<Country>, query: String, itemFactory: ItemFactory): List<CityItem> =
            countries.flatMap { country ->
                country.cities.filter { query.isBlank() || it.name.contains(query.trim(), ignoreCase = true) }
                    .map { itemFactory.create(country, it, query) }
            }
    }
}
