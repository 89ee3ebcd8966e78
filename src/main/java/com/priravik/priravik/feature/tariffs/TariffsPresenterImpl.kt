/*
 * Gives the tariffs screen its data by reading the auth, tariff and server services, with no state
 * of its own besides those services. Category and tariff lookups are handed to the tariff
 * interactor. Price calculation is a suspend call to the server that turns the returned list into
 * a map, which the adapter then reads by tariff class id.
 */
package com.priravik.priravik.feature.tariffs

import com.priravik.priravik.api.ApiAction
import com.priravik.priravik.api.ApiService
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.PaymentInteractor
import com.priravik.priravik.interactor.TariffInteractor
import com.priravik.priravik.util.asReference
import com.priravik.priravik.util.orEmpty
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.MetadataHolder
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCalculateResponse
import com.priravik.priravik.struct.TariffCategory

class TariffsPresenterImpl(
    private val serverApi: ApiService,
    private val authInteractor: AuthInteractor,
    private val tariffsInteractor: TariffInteractor,
    private val paymentsInteractor: PaymentInteractor,
    tariffsView: TariffsView
) : Presenter<TariffsView>(asReference(tariffsView), tariffsView), TariffsPresenter {

    /**
     * Reads the tariffDescriptionEnabled flag from the auth settings, and returns true when there
     * are no settings at all.
     */
    override fun isCashAllowed(): Boolean {
        val settings = authInteractor.getAuthSettings()
        return settings?.tariffDescriptionEnabled ?: true
    }

    override fun getCategories(orgId: Int): List<TariffCategory>? {
        return tariffsInteractor.getTariffs(orgId)
    }

    override fun findCategoryByTariffId(tariffId: Int): TariffCategory? {
        // Uses the default orgId of -1 and returns the first category holding a tariff whose
        // classId matches; it returns null if no category matches or the category list is null.
        val categories = getCategories()
        if (categories != null) {
            for (category in categories) {
                for (tariff in category.tariffs) {
                    if (tariff.classId == tariffId) {
                        return category
                    }
                }
            }
        }
        return null
    }

    override fun getTariffsByIds(classIds: Collection<Int>?): ArrayList<Tariff>? {
        // The interactor's result is cast to ArrayList so callers get that concrete type; a null
        // result stays null.
        return tariffsInteractor.getTariffsByIds(classIds) as ArrayList<Tariff>?
    }

    override fun getCarriers(tariffIds: Set<Int>?): List<Carrier>? {
        // Only the first tariff found supplies the carriers; the result is null when the ids are
        // null or no tariff is found.
        return getTariffsByIds(tariffIds)?.firstOrNull()?.carriers
    }

    override suspend fun calculatePrices(
        action: ApiAction,
        metadataHolder: MetadataHolder
    ): Map<String, TariffCalculateResponse>? {
        // A null server reply gives null; otherwise each response is stored under its key passed
        // through orEmpty. Responses sharing a key overwrite earlier ones, so the last one wins,
        // and the adapter looks entries up by tariff classId as a string.
        return serverApi.calculateTariffs(action, metadataHolder)?.run {
            HashMap<String, TariffCalculateResponse>().apply {
                for (res in this@run) {
                    val key = res.key.orEmpty()
                    put(key, res)
                }
            }
        }
    }
}
