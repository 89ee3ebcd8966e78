package com.priravik.priravik.feature.main.order

import com.priravik.priravik.struct.status.Status

/**
 * Each status change carries its order id and processing state.
 */
interface OrderListener {
    fun onStatusChanged(orderId: Long, isProcessing: Boolean, status: Status)
    fun onOrderUpdated()
    fun onOrderCancelled()
}
