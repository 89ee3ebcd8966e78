package com.priravik.priravik.feature.cities

import com.priravik.priravik.struct.City

interface CitySelectorView {
    fun isCityListVisible(): Boolean
    fun isLoading(): Boolean
    /**
     * Null when no city is selected.
     */
    fun getSelectedCity(): City?
    fun isEmpty(): Boolean
    fun isRefreshing(): Boolean
}
