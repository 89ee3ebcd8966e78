/*
 * Holds the screen's context and a SearchMapView, and builds the address search presenter from the
 * context plus the interactors, remote config manager, debug wrapper and view that callers pass
 * in. The presenter is returned as an AddressSearchView.
 */
package com.priravik.priravik.di.factory

import android.content.Context
import com.priravik.priravik.feature.address_search.AddressSearchPresenterImpl
import com.priravik.priravik.feature.address_search.AddressSearchView
import com.priravik.priravik.feature.address_search.SearchMapView
import com.priravik.priravik.feature.debug.DebugManagerWrapper
import com.priravik.priravik.interactor.AddressesInteractor
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.GeoInteractor
import com.priravik.priravik.interactor.SettingsInteractor
import com.priravik.priravik.interactor.TariffInteractor
import ru.priravik.tools.remoteconfig.RemoteConfigManager

/**
 * The address search screen is both the context and the SearchMapView of its presenter.
 */
class AddressSearchModule(private val context: Context, val view: SearchMapView) {

    /**
     * Every collaborator except the context arrives as an argument, and each call constructs a new
     * presenter.
     */
    fun createAddressSearchView(
        authInteractor: AuthInteractor,
        tariffsInteractor: TariffInteractor,
        addressesInteractor: AddressesInteractor,
        settingsInteractor: SettingsInteractor,
        cityInteractor: GeoInteractor,
        remoteConfigManager: RemoteConfigManager,
        debugManagerWrapper: DebugManagerWrapper,
        view: SearchMapView
    ): AddressSearchView {
        // In this method, view refers to the parameter, which shadows the constructor's view
        // property. The presenter therefore gets whatever SearchMapView the caller passes here,
        // while context always comes from the constructor.
        return AddressSearchPresenterImpl(
            context,
            authInteractor,
            tariffsInteractor,
            addressesInteractor,
            settingsInteractor,
            cityInteractor,
            remoteConfigManager,
            debugManagerWrapper,
            view
        )
    }
}
