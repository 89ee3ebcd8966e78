/*
 * Declares tariff access: flags for selection, availability and loading; lookups of categories by
 * city, id or code and of tariffs by ids; the carrier of a tariff; and a load that reports
 * completion through a callback.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory

interface TariffInteractor {

    fun isSelectionEnabled(): Boolean

    fun hasTariffs(): Boolean

    fun getTariffs(cityId : Int = -1): List<TariffCategory>?

    fun getTariffsByIds(ids : Collection<Int>?): List<Tariff>

    fun getTariffById(tariffId: Int?): TariffCategory?

    fun getTariffByCode(code: String?): TariffCategory?

    fun getCarrier(tariff: Tariff): Carrier?

    fun loadTariffs(finished: () -> Unit)

    fun setLoading(loading: Boolean)

    fun isLoading(): Boolean
}
