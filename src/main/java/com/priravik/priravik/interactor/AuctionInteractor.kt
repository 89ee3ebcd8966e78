/*
 * Declares the auction-offer contract: server-backed decline and accept with a nullable reply,
 * local removal and update of offers, listing, and registration of Refreshable listeners.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.auction.AuctionOffer

interface AuctionInteractor {
    suspend fun declineOffer(orderId: Long, offerId: String): SuccessMessageResponse?
    suspend fun acceptOffer(orderId: Long, offerId: String): SuccessMessageResponse?
    fun removeLocalOffer(orderId: Long, offerId: String)
    fun removeOffer(offerId: String)
    fun updateOffer(offer: AuctionOffer)
    fun getOffers(): List<AuctionOffer?>
    fun removeListener(listener: Refreshable)
    fun addListener(listener: Refreshable)
}
