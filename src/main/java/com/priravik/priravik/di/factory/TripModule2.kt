/*
 * Wires the trip screen for a factory-scoped component. The TripActivity from the constructor
 * becomes the TripView2 binding. The presenter method combines it with nine interactors and two
 * caches into a TripPresenterImpl, which it exposes under the TripView type.
 */
package com.priravik.priravik.di.factory

import android.annotation.SuppressLint
import com.priravik.priravik.account.PictureCache
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.interactor.AuctionInteractor
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.CallContactsInteractor
import com.priravik.priravik.interactor.FavoritesInteractor
import com.priravik.priravik.interactor.FeedbackInteractor
import com.priravik.priravik.interactor.GeoInteractor
import com.priravik.priravik.interactor.PaymentInteractor
import com.priravik.priravik.interactor.TariffInteractor
import com.priravik.priravik.interactor.TripsInteractor
import com.priravik.priravik.feature.trip.TripActivity
import com.priravik.priravik.feature.trip.TripPresenterImpl
import com.priravik.priravik.feature.trip.TripView
import com.priravik.priravik.feature.trip.TripView2
import dagger.Module
import dagger.Provides

@Module
@SuppressLint("RestrictedApi")
class TripModule2(tripView: TripActivity) {

    /**
     * Exposed under TripView2 so createTripPresenter can receive it as its last parameter.
     */
    @get:Provides @get:FactoryScope
    val tripView: TripView2 = tripView

    /**
     * Created once per FactoryScope component and returned under the TripView type.
     */
    @Provides
    @FactoryScope
    fun createTripPresenter(
        tripsInteractor: TripsInteractor,
        favoritesInteractor: FavoritesInteractor,
        paymentsInteractor: PaymentInteractor,
        tariffsInteractor: TariffInteractor,
        authInteractor: AuthInteractor,
        feedbackInteractor: FeedbackInteractor,
        auctionInteractor: AuctionInteractor,
        callContactsInteractor: CallContactsInteractor,
        cityInteractor: GeoInteractor,
        pictureCache: PictureCache,
        memoryCache: TagStorage,
        tripView: TripView2
    ): TripView {
        // Arguments are not in parameter order: tariffsInteractor, fourth among the parameters, is
        // passed tenth, after pictureCache. Edits must keep the positions TripPresenterImpl
        // expects.
        return TripPresenterImpl(
            tripsInteractor,
            favoritesInteractor,
            paymentsInteractor,
            authInteractor,
            feedbackInteractor,
            auctionInteractor,
            callContactsInteractor,
            cityInteractor,
            pictureCache,
            tariffsInteractor,
            memoryCache,
            tripView
        )
    }

}
