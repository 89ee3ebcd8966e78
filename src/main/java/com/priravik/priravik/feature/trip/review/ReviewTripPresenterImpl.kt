package com.priravik.priravik.feature.trip.review

import com.priravik.priravik.base.Presenter
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.TripsInteractor
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.util.asReference
import kotlinx.coroutines.launch

/**
 * The review questions come with the settings (hello): what was good for a liked ride, what went
 * wrong otherwise; the review goes to the server with the chosen keys and the comment.
 */
class ReviewTripPresenterImpl(
    private val authInteractor: AuthInteractor,
    private val tripsInteractor: TripsInteractor,
    view: ReviewSource
) : Presenter<ReviewSource>(view.asReference(), view), ReviewTripPresenter {

    override fun loadKeyValues(rideLike: Boolean): List<KeyValue>? =
        authInteractor.getAuthSettings()?.let { if (rideLike) it.reviewPositive else it.reviewNegative }

    override fun sendReview(rideId: Long, rideLike: Boolean, keys: Set<String>, comment: String?) {
        launch {
            val response = tripsInteractor.reviewTrip(rideId, rideLike, keys, comment)
            withView { onSaveResult(response?.success == true, response?.message) }
        }
    }
}
