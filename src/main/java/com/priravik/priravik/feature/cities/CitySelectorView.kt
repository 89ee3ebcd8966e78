/*
 * Read-only state of a city picker, in which the selected city may be null.
 */
package com.priravik.priravik.feature.cities

import com.priravik.priravik.struct.City

interface CitySelectorView {
    val isCityListVisible: Boolean
    val isLoading: Boolean
    val selectedCity: City?
    val isEmpty: Boolean
    val isRefreshing: Boolean
}
