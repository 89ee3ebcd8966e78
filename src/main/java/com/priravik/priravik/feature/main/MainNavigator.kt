/*
 * Declares the main screen's navigation calls; openCitiesActivity and openPromoTab have defaults,
 * so callers may pass no arguments.
 */
package com.priravik.priravik.feature.main

import android.net.Uri
import android.os.Bundle
import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.struct.City

/**
 * Интерфейс навигации с главной вкладке на другие вкладки
 */
interface MainNavigator : ContextHolder {
    fun hideToolbar()
    fun openCitiesActivity(fromMenu: Boolean = false)
    fun selectTab(index: Int)
    fun showCitySelector()
    fun openPromoTab(uri: Uri? = null)
    fun showCity(city: City)
    fun showDrawer()
    fun hideDrawer()
    fun setTabBadge(show: Boolean, count: Int)

    fun onDataLoaded()
    /**
     * It takes a non-null Bundle, so callers must check that a saved state exists first.
     */
    fun restoreSavedState(savedInstanceState: Bundle)
}
