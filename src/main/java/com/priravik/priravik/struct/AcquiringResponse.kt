/*
 * Carries the JSON reply for a payment-acquiring request: a form URL, an inside flag, a post
 * parameter and an error message, all nullable and read-only. Equality, hashing and toString cover
 * all four fields in the same order, so two parsed replies with identical content compare equal.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

class AcquiringResponse(
    @SerializedName("FormUrl")
    val formUrl: String? = null,
    @SerializedName("Inside")
    val inside: Boolean? = null,
    @SerializedName("PostParameter")
    val postParameter: String? = null,
    @SerializedName("ErrorMessage")
    val errorMessage: String? = null
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AcquiringResponse) return false

        if (formUrl != other.formUrl) return false
        if (inside != other.inside) return false
        if (postParameter != other.postParameter) return false
        if (errorMessage != other.errorMessage) return false

        return true
    }

    /**
     * Folds the four field hashes with multiplier 31, treating null as 0, so field order matters:
     * swapping two non-equal values changes the result.
     */
    override fun hashCode(): Int {
        var result = formUrl?.hashCode() ?: 0
        result = 31 * result + (inside?.hashCode() ?: 0)
        result = 31 * result + (postParameter?.hashCode() ?: 0)
        result = 31 * result + (errorMessage?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AcquiringResponse(formUrl=$formUrl, inside=$inside, postParameter=$postParameter, errorMessage=$errorMessage)"
    }

}
