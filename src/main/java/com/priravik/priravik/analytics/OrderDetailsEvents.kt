/*
 * Callbacks for the order-details screen; OrderDetailsEventTracker logs one event per call, and
 * only orderDetailsOpened attaches status, tariff and payment values.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.status.Status

interface OrderDetailsEvents {
    fun orderDetailsOpened(status: Status?, paymentMethod: PaymentMethod?, tariff: Tariff?)
    fun deleteOrder(status: Status?)
    fun repeatOrder()
    fun dotsMenu(status: Status?)
    fun returnOrder()
}
