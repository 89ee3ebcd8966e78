/*
 * Builds the trips-list presenter for a factory-scoped component from a Context, five interactors,
 * the TagStorage cache and the TripsFragment bound as TripsView.
 */
package com.priravik.priravik.di.factory

import android.annotation.SuppressLint
import android.content.Context
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.OrderInteractor
import com.priravik.priravik.interactor.PaymentInteractor
import com.priravik.priravik.interactor.TariffInteractor
import com.priravik.priravik.interactor.TripsInteractor
import com.priravik.priravik.feature.main.trips.TripsFragment
import com.priravik.priravik.feature.main.trips.TripsPresenter
import com.priravik.priravik.feature.main.trips.TripsPresenterImpl
import com.priravik.priravik.feature.main.trips.TripsView
import dagger.Module
import dagger.Provides

@Module
@SuppressLint("RestrictedApi")
class TripsModule(
    private val context: Context,
    tripsFragment: TripsFragment) {

    /**
     * Binds the fragment as TripsView so the presenter method can take it as a parameter.
     */
    @get:Provides @get:FactoryScope
    val tripsView: TripsView = tripsFragment

    @Provides
    @FactoryScope
    fun createTripsPresenter(
        authInteractor: AuthInteractor,
        tripsInteractor: TripsInteractor,
        paymentsInteractor: PaymentInteractor,
        tariffsInteractor: TariffInteractor,
        orderInteractor: OrderInteractor,
        memoryCache: TagStorage,
        view: TripsView
    ): TripsPresenter {
        // Argument order differs from the parameters: tripsInteractor is passed after
        // paymentsInteractor and tariffsInteractor, with context first and the view last. Edits
        // must keep the positions TripsPresenterImpl expects.
        return TripsPresenterImpl(
            context,
            authInteractor,
            paymentsInteractor,
            tariffsInteractor,
            tripsInteractor,
            orderInteractor,
            memoryCache,
            view
        )
    }

}
