/*
 * Provides the trip-review view and presenter for a factory-scoped component, binding the
 * ReviewTripActivity from the constructor as ReviewSource.
 */
package com.priravik.priravik.di.factory

import android.annotation.SuppressLint
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.TripsInteractor
import com.priravik.priravik.feature.trip.review.ReviewSource
import com.priravik.priravik.feature.trip.review.ReviewTripActivity
import com.priravik.priravik.feature.trip.review.ReviewTripPresenter
import com.priravik.priravik.feature.trip.review.ReviewTripPresenterImpl
import dagger.Module
import dagger.Provides

@Module
@SuppressLint("RestrictedApi")
class ReviewTripModule(tripView: ReviewTripActivity) {

    /**
     * The activity is exposed only under the ReviewSource type, so the presenter below depends on
     * that type rather than on the activity itself.
     */
    @get:Provides @get:FactoryScope
    val reviewTripView: ReviewSource = tripView

    @Provides
    @FactoryScope
    fun createReviewTripPresenter(
        authInteractor: AuthInteractor,
        tripsInteractor: TripsInteractor,
        reviewTripView: ReviewSource
    ): ReviewTripPresenter {
        return ReviewTripPresenterImpl(
            authInteractor,
            tripsInteractor,
            reviewTripView
        )
    }

}
