package com.priravik.priravik.interactor

import android.content.Context
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.api.ApiService
import com.priravik.priravik.data.PaymentRepository
import com.priravik.priravik.data.ProfileRepository
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.util.unboxBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TariffsInteractorImpl(
        private val context: Context,
        private val commonRepository: PaymentRepository,
        private val authDataRepository: ProfileRepository,
        private val serverApi: ApiService) : TariffInteractor {

    private var trips: List<TariffCategory>? = null
    private var loading = false
    private var job: Job? = null

    /**
     * Resolves the id through getTariffsByIds, so a null or unknown id falls back to saved or
     * default tariffs. The category returned is the last one holding that class id, or null when
     * nothing resolves.
     */
    override fun getTariffById(id: Int?): TariffCategory? {
        val tariffId = id?.let { listOf(it) }
        val tariff = getTariffsByIds(tariffId).firstOrNull()
        var result: TariffCategory? = null
        getTariffs(-1)?.forEach {
            if (tariff != null && it.tariffs.any { it.classId == tariff.classId }) {
                result = it
            }
        }

        return result
    }

    /**
     * Never returns null. The order is direct ids, then saved preference ids, then trip defaults,
     * then an empty list as a last resort.
     */
    override fun getTariffsByIds(ids: Collection<Int>?): List<Tariff> {
        return filterTariffsByIds(ids)
                ?: readSavedTariffs()
                ?: findTariffsFromTrips()
                ?: ArrayList()
    }

    /**
     * takes tariffs directly from the trips list going through all the categories and picking defaults only,
     * falls back to the first tariff of the first category when there are no defaults
     * @return default tariffs from the trips
     */
    private fun findTariffsFromTrips() = arrayListOf<Tariff>().also { tripsTariffs ->
        getTariffs()?.forEach { tariffCategory ->
            tariffCategory.tariffs.forEach {
                if (it.isDefault == 1) {
                    tripsTariffs.add(it.clone())
                }
            }
        }
    }.takeIf { it.isNotEmpty() } ?: getTariffs()?.firstOrNull()?.firstTariff?.clone()?.let { listOf(it) }

    /**
     * looks up a preference variable for saved tariffs
     * @return a list of the saved tariffs
     */
    private fun readSavedTariffs(): List<Tariff>? {
        val tripData = context.getSharedPreferences("priravik", Context.MODE_PRIVATE)
        val selectedTariffsString = tripData?.getStringSet("tariffs", LinkedHashSet<String>())
        // Entries that are not integers are dropped, and so is a stored -1.
        val selectedTariffsIds = selectedTariffsString?.map { runCatching { it.toInt() }.getOrDefault(-1) }?.filter { it != -1 }?.toSet()
        // An empty or missing set yields null, so the fallback chain in getTariffsByIds continues.
        return takeUnless { selectedTariffsIds == null || selectedTariffsIds.isEmpty() }?.filterTariffsByIds(selectedTariffsIds)
    }

    /**
     * looks up all tariff categories and their tariffs
     * @param ids tariff ids list
     * @return the list of tariff entries from the trips with given ids
     */
    private fun filterTariffsByIds(ids: Collection<Int>?): List<Tariff>? {
        val filteredTariffs = arrayListOf<Tariff>()
        getTariffs()?.forEach { tariffCategory ->
            for (tariff in tariffCategory.tariffs) {
                if (ids != null && ids.contains(tariff.classId)) {
                    filteredTariffs.add(tariff.clone())
                    // A match in a category without multi-tariffs ends the whole search at once,
                    // keeping earlier matches.
                    if (!tariffCategory.isMultiTariffsEnabled) return filteredTariffs
                }
            }
        }

        // Null instead of an empty list lets the elvis chain in getTariffsByIds fall through.
        return filteredTariffs.takeIf { it.isNotEmpty() }
    }

    override fun hasTariffs(): Boolean {
        return authDataRepository.helloResponse?.tariffDescriptionEnabled.unboxBoolean()
    }

    override fun isSelectionEnabled(): Boolean {
        return !trips.isNullOrEmpty()
    }

    override fun getCarrier(tariff: Tariff): Carrier {
        // -1 means no saved carrier, so pickCarrier goes straight to the default.
        return getCarrierForTariff(tariff, PriravikApplication.instance.getSharedPreferences("priravik", Context.MODE_PRIVATE).getInt("carrier", -1))
    }

    /**
     * looks up for a specific carrier, if fails, looks for a default carrier, otherwise picks the first carrier from the list
     * @param tariff object with a list of carriers
     * @param carrierId selected carrier id
     * @return a found carrier
     */
    fun getCarrierForTariff(tariff: Tariff, carrierId: Int): Carrier {
        // Throws when the tariff has no carrier list.
        tariff.carriers!!.run {
            return pickCarrier(this, carrierId)
        }
    }

    /**
     * The order is exact id, then isDefault == 1, then the first entry. An empty list throws.
     */
    fun pickCarrier(carriers: List<Carrier>, carrierId: Int): Carrier {
        if (carrierId != -1) {
            carriers.find { it.carrierId == carrierId }?.apply { return this.copy() }
        }

        return carriers.find { it.isDefault == 1 }?.copy() ?: carriers[0].copy()
    }

    /**
     * filters the list of trips considering current carrier
     * @param carrierId current carrier id or -1 for returning all available trips
     * @return a list of the trips with the tariffs of given carrier
     */
    override fun getTariffs(carrierId: Int): List<TariffCategory>? {
        // -1 returns the cached list itself, which may be null.
        if (carrierId == -1) {
            return trips
        }
        // Otherwise the result is always one synthetic category collecting every tariff of that
        // carrier. It is empty when nothing matches or no trips are loaded.
        return listOf(TariffCategory().apply {
            val carrierTariffs = ArrayList<Tariff>().also { tariffs = it }
            trips?.forEach { tariffCategory ->
                tariffCategory.tariffs.forEach { tariff ->
                    if (tariff.hasCarrier(carrierId)) {
                        carrierTariffs.add(tariff)
                    }
                }
            }
        })
    }

    override fun isLoading(): Boolean = loading

    override fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    override fun getTariffByCode(code: String?): TariffCategory? {
        return trips?.find { it.code == code } ?: trips?.firstOrNull()
    }

    override fun loadTariffs(finished: () -> Unit) {
        // a load that is still running is not restarted
        if (job?.isActive == true) {
            return
        }

        // Failures also invoke finished through the handler. If getCardList throws, trips keeps
        // its previous value.
        job = GlobalScope.launch(FinishedExceptionHandler(finished)) {
            trips = serverApi.getCardList()
            // A null response clears stored payment methods instead of saving cards.
            trips?.also {
                commonRepository.savePaymentCards(it.toMutableList())
            } ?: commonRepository.clearPaymentMethods()

            finished()
        }
    }
}
