package com.priravik.priravik.feature.services.tracking

import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.struct.auction.AuctionOffer
import com.priravik.priravik.struct.status.Status

interface TrackingView: ContextHolder {

    fun onStatusesLoaded(statuses: List<Status>)

    /**
     * The throwable defaults to null, so a failure without a cause can be reported.
     */
    fun onTripsFailed(throwable: Throwable? = null)

    fun onAuctionOffersLoaded(offerId: Long, offers: List<AuctionOffer>)

}
