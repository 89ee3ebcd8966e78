/*
 * Backs AuctionInteractor by pairing ApiService calls with an AuctionOffersRepository cache and a
 * list of Refreshable listeners. Server actions run on the IO dispatcher and change the repository
 * only when the reply reports success. Local changes through removeOffer and updateOffer write the
 * repository first and then call notifyListeners, so every listener sees the new state when its
 * refresh runs. The listener list is shared mutable state, guarded by its own monitor in add,
 * remove and notify.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.api.ApiService
import com.priravik.priravik.data.AuctionOffersRepository
import com.priravik.priravik.data.ProfileRepository
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.auction.AuctionOffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AuctionInteractorImpl(
    private val serverApi: ApiService,
    private val auctionRepository: AuctionOffersRepository,
    private val authDataRepository: ProfileRepository
) : AuctionInteractor {
    /**
     * Plain ArrayList, so every read and write goes through synchronized(offersListeners).
     */
    private val offersListeners = ArrayList<Refreshable>()

    private fun notifyListeners() {
        // Holding the lock during iteration keeps concurrent addListener or removeListener calls
        // from changing the list mid-loop; each refresh runs on the caller's thread while the lock
        // is held.
        synchronized(offersListeners) {
            for (listener in offersListeners) {
                listener.refresh()
            }
        }
    }

    override suspend fun declineOffer(orderId: Long, offerId: String): SuccessMessageResponse? {
        return withContext(Dispatchers.IO) {
            val r = serverApi.updateOrderStatus(orderId, offerId)
            // A null reply and a reply whose success is false or null both skip the removal, and
            // the reply is still returned for the caller to inspect.
            if (r?.success == true) {
                auctionRepository.removeOffer(offerId)
            }
            r
        }
    }

    override suspend fun acceptOffer(orderId: Long, offerId: String): SuccessMessageResponse? {
        return withContext(Dispatchers.IO) {
            val r = serverApi.sendTicketComment(orderId, offerId)
            // On success the offer goes through cancelOffer rather than removeOffer, and no
            // listener is notified here.
            if (r?.success == true) {
                auctionRepository.cancelOffer(offerId)
            }
            r
        }
    }

    override fun removeOffer(offerId: String) {
        auctionRepository.removeOffer(offerId)
        notifyListeners()
    }

    override fun updateOffer(offer: AuctionOffer) {
        // Integer division truncates: a lastUpdate of 5_432_999 gives a timeReceived of 5_432.
        offer.timeReceived = authDataRepository.lastUpdate / 1000
        auctionRepository.addOffer(offer)
        notifyListeners()
    }

    override fun removeListener(listener: Refreshable) {
        synchronized(offersListeners) {
            offersListeners.remove(listener)
        }
    }

    override fun addListener(listener: Refreshable) {
        synchronized(offersListeners) {
            offersListeners.add(listener)
        }
    }

    override fun removeLocalOffer(orderId: Long, offerId: String) {
        // Only the repository changes here; orderId is not used and notifyListeners is not called.
        auctionRepository.removeOffer(offerId)
    }

    override fun getOffers() = auctionRepository.getOffers()

}
