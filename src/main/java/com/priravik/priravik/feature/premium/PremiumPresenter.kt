/*
 * Actions the premium screen asks its presenter to perform.
 */
package com.priravik.priravik.feature.premium

import android.net.Uri

interface PremiumPresenter {

    fun getMyPromo()
    fun activatePromoCode(code: String)
    fun handleDeepLink(view: PremiumView, data: Uri?)
    fun isAuthorized(): Boolean

}
