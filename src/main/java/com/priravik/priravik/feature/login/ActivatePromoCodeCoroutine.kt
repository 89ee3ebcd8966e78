/*
 * Activates a promo code, shows the result, then either shows a non-blank result message as an
 * email error or finishes login.
 */
package com.priravik.priravik.feature.login

suspend fun LoginCodePresenterImpl.activatePromoCode(promo: String) {
    val result = authInteractor.activatePromoCode(promo)

    launchWithView(scope) {
        showPromoActivation(result)
    }

    val error = result?.message
    if (!error.isNullOrBlank()) {
        launchWithView(scope) {
            clearErrors()
            showEmailError(result?.message)
        }
    } else {
        onLoginSuccess()
    }
}
