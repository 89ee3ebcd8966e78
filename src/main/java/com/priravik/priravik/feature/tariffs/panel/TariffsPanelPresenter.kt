/*
 * Loads the sheet's category from arguments, maps selected ids to tariffs and reports whether
 * tariff info is enabled.
 */
package com.priravik.priravik.feature.tariffs.panel

import android.os.Bundle
import com.priravik.priravik.struct.Tariff

interface TariffsPanelPresenter {
    fun attachView(args: Bundle?, view: TariffsPanelView)
    fun filterTariffs(selectedTariffsIds: Set<Int>?): List<Tariff>?
    fun isTariffInfoEnabled(): Boolean
}
