/*
 * Declares suspending lookups for one order: its tracking record, its current status, and the
 * reasons offered for cancelling it.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.struct.CancelReasons
import com.priravik.priravik.struct.TrackOrder
import com.priravik.priravik.struct.status.Status

interface CancelReasonsInteractor {

    suspend fun getTrackOrder(id: Long): TrackOrder?

    suspend fun getCancelReasons(orderId: Long): CancelReasons?

    suspend fun getOrderStatus(orderId: Long): Status?

}
