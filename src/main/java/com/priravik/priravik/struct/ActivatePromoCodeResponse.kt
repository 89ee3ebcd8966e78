/*
 * Gson model for a promo-code activation reply, adding the activated promo item to the inherited
 * success fields.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

data class ActivatePromoCodeResponse(
        @SerializedName("PromoItem")
        var promoItem: SharePromoResponseEx? = null
) : SuccessMessageResponse()
