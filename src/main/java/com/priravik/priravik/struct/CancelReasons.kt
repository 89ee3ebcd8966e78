package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

/**
 * The reasons offered for cancelling an order (GetOrderCancelTypeEx).
 */
class CancelReasons(
    @SerializedName("OrderId") val orderId: String? = null,
    @SerializedName("Reasons") val reasons: List<KeyValue>? = null
)
