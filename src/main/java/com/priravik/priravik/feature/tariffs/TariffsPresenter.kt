/*
 * Declares what the tariffs screen can ask of its presenter: whether cash is allowed, tariff
 * categories and their tariffs, the carriers for a set of tariffs, and server-calculated prices
 * keyed by string.
 */
package com.priravik.priravik.feature.tariffs

import com.priravik.priravik.api.ApiAction
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.MetadataHolder
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCalculateResponse
import com.priravik.priravik.struct.TariffCategory

interface TariffsPresenter {

    fun isCashAllowed(): Boolean

    /**
     * When orgId is omitted it defaults to -1; the implementation's findCategoryByTariffId relies
     * on this default.
     */
    fun getCategories(orgId: Int = -1): List<TariffCategory>?

    fun findCategoryByTariffId(tariffId: Int): TariffCategory?

    fun getTariffsByIds(classIds: Collection<Int>?): ArrayList<Tariff>?

    fun getCarriers(tariffIds: Set<Int>?): List<Carrier>?

    suspend fun calculatePrices(
        action: ApiAction,
        metadataHolder: MetadataHolder
    ): Map<String, TariffCalculateResponse>?
}
