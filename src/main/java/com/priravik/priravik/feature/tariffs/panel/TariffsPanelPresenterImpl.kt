/*
 * Presenter for a tariffs panel. attachView reads the cached order and the bundle arguments, shows
 * the category's tariffs with the preselected ids, then starts a background price calculation
 * whose results reach the view keyed by response key. calculatePrices reads the fields that
 * attachView fills, so a call before attachView exits at once because canCalculate is still false.
 * filterTariffs and isTariffInfoEnabled pass through the interactor and the stored flag.
 */
package com.priravik.priravik.feature.tariffs.panel

import android.os.Bundle
import com.priravik.priravik.api.ApiAction
import com.priravik.priravik.api.ApiService
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.interactor.TariffInteractor
import com.priravik.priravik.struct.PaymentSelection
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCalculateResponse
import com.priravik.priravik.util.DefaultValues
import com.priravik.priravik.util.asReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TariffsPanelPresenterImpl(private val tariffsInteractor: TariffInteractor,
                                private val memoryCache: TagStorage,
                                private val serverApi: ApiService,
                                tariffsPanelView: TariffsPanelView) : Presenter<TariffsPanelView>(asReference(tariffsPanelView), tariffsPanelView), TariffsPanelPresenter {
    private var categoryCode: String? = null
    private var selectedTariffIds: MutableList<Int>? = null
    private var order: PaymentSelection? = null
    private var tariffInfoEnabled: Boolean = false
    private var canCalculate: Boolean = false

    override fun filterTariffs(selectedIds: Set<Int>?): List<Tariff> {
        return tariffsInteractor.getTariffsByIds(selectedIds)
    }

    override fun isTariffInfoEnabled(): Boolean {
        return tariffInfoEnabled
    }

    fun calculatePrices() {
        launch(Dispatchers.IO) {
            // canCalculate comes only from the bundle flag, so without a bundle or with the flag
            // unset no request is made.
            if (!canCalculate) return@launch
            // The order comes from the memory cache in attachView; if it or its extras are
            // missing, the job ends without touching the view.
            val extras = if (null == order) null else order!!.extras
            if (null == extras) return@launch

            // A null result from the server call also ends the job quietly.
            val list = serverApi.calculateTariffs(ApiAction.TARIFFS_CALCULATE, extras) ?: return@launch

            val map = HashMap<String, TariffCalculateResponse>()
            // Keys pass through DefaultValues.orEmpty; if two responses share a key, the later one
            // in the list replaces the earlier.
            for (response in list) {
                map[DefaultValues.orEmpty(response.key)] = response
            }

            withView { it.showCalculatedPrices(map) }
        }
    }

    override fun attachView(bundle: Bundle?, tariffsPanelView: TariffsPanelView) {
        // A cached value of another type makes this cast throw, while a missing entry gives null.
        order = memoryCache.get("ORDER_OBJECT") as PaymentSelection?
        categoryCode = if (null == bundle) null else bundle!!.getString("categoryCode")
        selectedTariffIds = if (null == bundle) null else bundle!!.getIntegerArrayList("selectedTariffs")
        // Both flags default to false when the bundle is null or lacks the key.
        canCalculate = if (null == bundle) false else bundle!!.getBoolean("canCalculate", false)
        tariffInfoEnabled = if (null == bundle) false else bundle!!.getBoolean("tariffInfoEnabled", false)

        tariffsPanelView.showTariffList(tariffsInteractor.getTariffByCode(categoryCode)
, selectedTariffIds)
        // Runs after every field is set, because the coroutine reads them.
        calculatePrices()
    }
}
