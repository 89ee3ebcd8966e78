/*
 * Callbacks for trip and auction updates. The three defaulted callbacks only forward to abstract
 * members, so an implementer writes onTripsUpdated, onTripsError, onAuctionOffers and
 * onPresenterReady.
 */
package com.priravik.priravik.feature.services.tracking

import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.struct.auction.AuctionOffer
import com.priravik.priravik.struct.status.Status

interface TrackingView: ContextHolder {

    fun onStatusesLoaded(statuses: List<Status>?) = onTripsUpdated(statuses)

    fun onTripsFailed(throwable: Throwable? = null) = onTripsError(throwable)

    /**
     * Drops null offers first, so [a, null, b] reaches onAuctionOffers as [a, b].
     */
    fun onAuctionOffersLoaded(offerId: Long, offers: List<AuctionOffer?>) = onAuctionOffers(offerId, offers.filterNotNull())

    // The names TrackingService implements them by.
    fun onTripsUpdated(trips: List<Status>?)
    fun onTripsError(error: Throwable?)
    fun onAuctionOffers(tripId: Long, offers: List<AuctionOffer>?)
    fun onPresenterReady()
    fun hideProgress() {}

}
