/*
 * Analytics hooks for choosing a country on the login screen; reset restarts the once-only
 * tracking.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.struct.CountryInfo

interface CountryLoginEvents {
    fun trackCountrySelected(country: CountryInfo?)
    fun trackCountryChanged(info: CountryInfo?)
    fun trackCountryTap()
    fun trackLoginOpened(info: CountryInfo?)
    fun reset()
}
