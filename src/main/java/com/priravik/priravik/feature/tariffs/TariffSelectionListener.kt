/*
 * One callback asking for a tariff's description within a category; the description presenter
 * implements it.
 */
package com.priravik.priravik.feature.tariffs

interface TariffSelectionListener {
    fun loadTariffDescription(tariffId: Int, categoryId: Int)
}
