/*
 * Declares promo-code callbacks, most tagged with the screen that raised them.
 */
package com.priravik.priravik.analytics

interface PromoCodeAnalytics {
    fun onPromoCodeOpen()
    fun onLoginClick()
    fun onPromoCodeShown(screen: String)
    fun onPromoCodeSuccess(screen: String)
    fun onPromoCodeError(screen: String)
}
