/*
 * Finds cancellation reasons for an order by first asking the trips interactor for its status,
 * then reusing reasons cached for that status or fetching them from the server. Tracking and
 * status calls pass straight through to the trips interactor.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.api.ApiService
import com.priravik.priravik.struct.CancelReasons
import com.priravik.priravik.struct.TrackOrder
import com.priravik.priravik.struct.status.Status
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CancelReasonsInteractorImpl(
    private val serverApi: ApiService,
    private val tripsInteractor: TripsInteractor
) : CancelReasonsInteractor {

    /**
     * Keyed by status, not by order id, so two orders that share a status get the same reasons
     * after the first fetch.
     */
    private val cache = ConcurrentHashMap<Status, CancelReasons>()

    override suspend fun getTrackOrder(id: Long): TrackOrder? =
        tripsInteractor.getTripDetails(id)

    override suspend fun getCancelReasons(orderId: Long): CancelReasons? = withContext(Dispatchers.IO) {
        val status = getOrderStatus(orderId) ?: return@withContext null

        if (cache.containsKey(status)) {
            return@withContext cache[status]
        }

        // A null server reply is not cached, so the next call for that status tries the server
        // again.
        serverApi.getOrderDetails(orderId)?.apply {
            cache[status] = this
        }
    }

    override suspend fun getOrderStatus(orderId: Long): Status? =
        tripsInteractor.getTripStatus(orderId)

}
