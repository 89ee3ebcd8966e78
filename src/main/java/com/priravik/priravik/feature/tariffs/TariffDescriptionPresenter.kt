/*
 * Supplies a tariff's description to TariffDescriptionView. It prefers the additionalInfo already
 * held by TariffInteractor and otherwise asks ApiService for text by tariff and category id.
 * Either way, the text reaches the view through showDescription inside a launchWithView block.
 */
package com.priravik.priravik.feature.tariffs

import com.priravik.priravik.api.ApiService
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.interactor.TariffInteractor
import com.priravik.priravik.util.asReference

class TariffDescriptionPresenterImpl(private val tariffsInteractor: TariffInteractor,
                                     val serverApi: ApiService,
                                     tariffDescriptionView: TariffDescriptionView)
    : Presenter<TariffDescriptionView>(asReference(tariffDescriptionView), tariffDescriptionView), TariffSelectionListener {

    override fun loadTariffDescription(tariffId: Int, categoryId: Int) {
        // Takes the first tariff returned for the single id; a null list, no match or a null
        // additionalInfo all fall through to the server request.
        val description = tariffsInteractor.getTariffsByIds(listOf(tariffId))?.firstOrNull()?.additionalInfo
        if (description != null) {
            launchWithView(scope) {
                showDescription(description)
            }
        } else {
            launchWithView(scope) {
                val text
 = serverApi.getAddressText(tariffId, categoryId)
                showDescription(text)
            }
        }
    }

}
