/*
 * Declares the one hook for the order-cancel dialog's choices.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.status.Status

interface OrderCancelEvents {
    fun trackOrderCancel(item: KeyValue, status: Status?)
}
