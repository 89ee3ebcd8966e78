/*
 * Builds the main screen's presenter, a MainPresenterImpl returned as MainView, from twelve
 * injected collaborators plus the context and navigator stored in the module. The injected values
 * pass through unchanged, so the module itself adds only those two constructor values.
 */
package com.priravik.priravik.di.module

import android.content.Context
import com.priravik.priravik.feature.main.MainNavigator
import com.priravik.priravik.feature.main.MainPresenterImpl
import com.priravik.priravik.feature.main.MainView
import com.priravik.priravik.interactor.ActivityHost
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.BundleStorage
import com.priravik.priravik.interactor.FavoritesView
import com.priravik.priravik.interactor.GeoInteractor
import com.priravik.priravik.interactor.OrderInteractor
import com.priravik.priravik.interactor.PaymentInteractor
import com.priravik.priravik.interactor.PushMessageInteractor
import com.priravik.priravik.interactor.PushMessageRepository
import com.priravik.priravik.interactor.TariffInteractor
import com.priravik.priravik.interactor.TripTracker
import com.priravik.priravik.interactor.TripsInteractor

/**
 * The main screen is both the context and the navigator of its presenter.
 */
class MainActivityModule(private val context: Context, private val mainView: MainNavigator) {

    /**
     * Every call gets the same context and mainView, because they come from the module's
     * constructor rather than from the parameters.
     */
    fun provideMainView(
        authInteractor: AuthInteractor,
        suggestAddressInteractor: FavoritesView,
        orderInteractor: OrderInteractor,
        cityInteractor: GeoInteractor,
        tripsInteractor: TripsInteractor,
        navigateInteractor: BundleStorage,
        paymentsInteractor: PaymentInteractor,
        tariffsInteractor: TariffInteractor,
        appUpdatesInteractor: ActivityHost,
        pushMessagesInteractor: PushMessageRepository,
        menuInteractor: TripTracker,
        notificationsInteractor: PushMessageInteractor
    ): MainView {
        // The context goes first and mainView last. The twelve parameters sit between them in
        // declared order, so adding one means updating both lists.
        return MainPresenterImpl(
            context,
            authInteractor,
            suggestAddressInteractor,
            orderInteractor,
            cityInteractor,
            tripsInteractor,
            navigateInteractor,
            paymentsInteractor,
            tariffsInteractor,
            appUpdatesInteractor,
            pushMessagesInteractor,
            menuInteractor,
            notificationsInteractor,
            mainView
        )
    }
}
