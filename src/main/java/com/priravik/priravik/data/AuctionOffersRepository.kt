/*
 * Contract for a store of auction offers: add them, cancel or remove them by ID, and list them.
 */
package com.priravik.priravik.data

import com.priravik.priravik.struct.auction.AuctionOffer

interface AuctionOffersRepository {

    fun addOffer(offer: AuctionOffer)

    fun cancelOffer(offerId: String)

    fun removeOffer(offerId: String)

    fun getOffers(): List<AuctionOffer>
}
