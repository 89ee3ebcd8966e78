/*
 * Keeps auction offers in memory; cancelling only flags an offer as waiting for confirmation,
 * removing drops it, and reads return clones, newest first.
 */
package com.priravik.priravik.data

import com.priravik.priravik.struct.auction.AuctionOffer

class AuctionOffersRepositoryImpl : AuctionOffersRepository {


    private val offers = ArrayList<AuctionOffer>()

    override fun addOffer(offer: AuctionOffer) {
        offers += offer
    }

    override fun cancelOffer(offerId: String) {
        // Acts only on the first offer with this ID; unknown IDs are ignored.
        offers.firstOrNull { it.offerId == offerId }?.apply {
            this.waitingConfirm = true
        }
    }

    override fun removeOffer(offerId: String) {
        val offer = offers.firstOrNull { it.offerId == offerId }
        offer?.let {
            offers.remove(it)
        }
    }

    override fun getOffers(): List<AuctionOffer> {
        // Any error while cloning yields an empty list, never a partial one.
        return try {
            ArrayList(offers.map {
                it.clone()
            }.reversed())
        } catch (ignored: Throwable) {
            ArrayList()
        }

    }
}
