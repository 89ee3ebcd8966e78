/*
 * Analytics hooks for tariffs: info, confirming, selecting and opening.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.struct.Tariff

interface TariffEvents {
    fun trackInfo()
    fun trackTariffsOk(tariffList: List<Tariff>)
    fun trackTariffSelected(tariff: Tariff, isMulti: Boolean, idList: Set<Int>)
    fun trackOpen()
}
