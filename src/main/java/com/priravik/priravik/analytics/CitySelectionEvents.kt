/*
 * Contract for city and country selection analytics; callers switch logging with setEnabled, and
 * the tracking methods take the selected city, ids or the search text.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.struct.City

interface CitySelectionEvents {
    fun trackCountryChange()

    fun trackCountryButton()

    fun setEnabled(enabled: Boolean)

    fun trackDeletedAddressSearch()

    fun trackCitySelected(selectedCity: City, cityId: Int?)

    fun trackCitySearch(query: String)

    fun trackCitiesOpen(cityId: Int?)
}
