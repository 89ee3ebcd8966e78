/*
 * Defines the screen contract the cities presenter drives: list display, progress, country
 * selection, current city and error display.
 */
package com.priravik.priravik.feature.cities

import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.Country
import com.priravik.priravik.struct.CountryInfo

interface CitiesView : ContextHolder {
    fun showCountries(countries: MutableList<Country>)

    fun showEmptyState()

    fun setProgressVisible(visible: Boolean, animated: Boolean)

    fun showCountryInfos(countryInfos: List<CountryInfo>)

    /**
     * The presenter passes its launch flags straight through; force defaults to true.
     */
    fun selectCountry(
        country: Country,
        onlyCountries: Boolean,
        denyClose: Boolean,
        changeCity: Boolean,
        force: Boolean = true,
        city: City? = null
    )

    /**
     * city is null when no city is known.
     */
    fun showCurrentCity(city: City?)

    /** The list could not be loaded: the screen's error message. */
    fun showError() = onError(null)
}
