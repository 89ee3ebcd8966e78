/*
 * Wraps a TrackOrder as a row keyed by its order id, with the order stored as Gson JSON, and turns
 * such a row back into a TrackOrder. Errors are caught: writing yields a default wrapper and
 * reading yields null.
 */
package com.priravik.priravik.data.room.dao

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.TrackOrder

data class TripDetailsWrapper(

    val orderId: String = "",

    val tripDetailsJson: String? = null
) {
    companion object {

        fun fromTrackOrder(order: TrackOrder?): TripDetailsWrapper {
            try {
                if (order != null) {
                    // A null orderId becomes the default empty key.
                    val orderId = order.orderId?.toString() ?: ""
                    val json = Gson().toJson(order)
                    return TripDetailsWrapper(orderId, json)
                }
            } catch (t: Throwable) {
                // falls back to an empty wrapper below
            }
            // Never returns null. A null order or a serialization failure gives a wrapper with the
            // default orderId and no JSON.
            return TripDetailsWrapper()
        }

        fun toTrackOrder(wrapper: TripDetailsWrapper?, gson: Gson? = null): TrackOrder? {
            try {
                val json = wrapper?.tripDetailsJson
                // A null wrapper, or JSON that is null or empty, returns null without calling
                // Gson.
                if (json.isNullOrEmpty()) {
                    return null
                }
                return (gson ?: Gson()).fromJson<TrackOrder>(json, TripDetailsTypeToken().type)
            } catch (t: Throwable) {
                // unreadable JSON yields no order
            }
            return null
        }
    }

    private class TripDetailsTypeToken: TypeToken<TrackOrder>()
}
