/*
 * The screen contract the premium presenter drives: progress, a promo list or a single promo,
 * promo code entry, the activation result and navigation to login, plus a context through
 * ContextHolder.
 */
package com.priravik.priravik.feature.premium

import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.struct.ActivatePromoCodeResponse
import com.priravik.priravik.struct.SharePromoResponse
import com.priravik.priravik.struct.SharePromoResponseEx

interface PremiumView : ContextHolder {
    fun showProgress()
    fun showPromos(promos: List<SharePromoResponseEx>?)
    fun fillPromoCode(promoCode: String?)
    fun showPromoCodeSheet()
    fun showMyPromo(promo: SharePromoResponse?)
    fun hideProgress()
    fun showActivationResult(result: ActivatePromoCodeResponse?)
    fun openLoginScreen()

}
