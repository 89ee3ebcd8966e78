/*
 * Holds the tracking screen's view and builds its TrackingServiceControl as a
 * TrackingServicePresenterImpl from the passed collaborators.
 */
package com.priravik.priravik.di.factory

import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.feature.services.tracking.TrackingServiceControl
import com.priravik.priravik.feature.services.tracking.TrackingServicePresenterImpl
import com.priravik.priravik.feature.services.tracking.TrackingView
import com.priravik.priravik.interactor.AuctionInteractor
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.BundleStorage
import com.priravik.priravik.interactor.TripsInteractor

class TrackingModule(private val view: TrackingView) {

    /**
     * Returns the view given to the constructor, so it can fill the view argument of
     * provideTrackingServiceControl.
     */
    fun provideTrackingView(): TrackingView = view

    /**
     * The view parameter shadows the constructor property, so the presenter gets this argument.
     * The other arguments pass through in the order they are declared.
     */
    fun provideTrackingServiceControl(
        memoryCache: TagStorage,
        authInteractor: AuthInteractor,
        tripsInteractor: TripsInteractor,
        navigateInteractor: BundleStorage,
        auctionInteractor: AuctionInteractor,
        view: TrackingView
    ): TrackingServiceControl = TrackingServicePresenterImpl(
        memoryCache, authInteractor, tripsInteractor, navigateInteractor, auctionInteractor, view
    )
}
