/*
 * Carries the id of an offer to remove, read by Gson from the OfferId key; the private setter
 * means only reflective deserialization fills it.
 */
package com.priravik.priravik.struct.auction

import com.google.gson.annotations.SerializedName

class OfferRemovedContract {

    @SerializedName("OfferId")
    var offerId: String? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Two instances whose ids are both null compare equal.
        return other is OfferRemovedContract && offerId == other.offerId
    }

    override fun hashCode(): Int {
        return offerId?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "OfferRemovedContract(offerId=$offerId)"
    }
}
