/*
 * Receives the tariffs panel's output: a category's tariffs with the selected ids, and calculated
 * prices keyed by string.
 */
package com.priravik.priravik.feature.tariffs.panel

import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.struct.TariffCalculateResponse
import com.priravik.priravik.struct.TariffCategory

interface TariffsPanelView : ContextHolder {
    fun showTariffList(category: TariffCategory?, selectedIds: List<Int>?)
    fun showCalculatedPrices(calculatedValues: Map<String, TariffCalculateResponse>?)
}
