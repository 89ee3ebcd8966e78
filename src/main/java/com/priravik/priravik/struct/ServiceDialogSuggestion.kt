/*
 * Pairs an order id with an optional ServicesDialog, parsed by Gson from the OrderId and
 * ServiceDialog keys, with equality over both fields.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName
import com.priravik.priravik.struct.status.ServicesDialog

class ServiceDialogSuggestion(
        @SerializedName("OrderId")
        val orderId: Long = 0,

        @SerializedName("ServiceDialog")
        val servicesDialog: ServicesDialog? = null
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ServiceDialogSuggestion) return false
        return orderId == other.orderId && servicesDialog == other.servicesDialog
    }

    /**
     * Example: orderId 7 with no dialog hashes to 7 * 31 + 0 = 217; a set dialog adds its own
     * hashCode instead of 0.
     */
    override fun hashCode(): Int {
        var result = orderId.hashCode()
        result = result * 31 + (servicesDialog?.hashCode() ?: 0)
        return result
    }

    override fun toString() = "ServiceDialogSuggestion(orderId=$orderId, servicesDialog=$servicesDialog)"
}
