/*
 * Callbacks that report order creation as in progress, done with id and status, or failed.
 */
package com.priravik.priravik.feature.main.order

import com.priravik.priravik.struct.status.Status

interface OrderCallbacks {
    fun onOrderCreated(orderId: Long, isProcessing: Boolean, status: Status?)
    fun onOrderNotCreated()
    fun onOrderCreating()
}
