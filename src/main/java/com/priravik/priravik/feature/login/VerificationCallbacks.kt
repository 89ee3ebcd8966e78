/*
 * Handles Firebase phone-verification events for the login screen. Each callback moves onto the
 * presenter's scope through launchWithView and acts only while the view is active. The shared
 * VerificationCache singleton carries the phone, resend token and verification values between
 * these events. On sign-in or verification failure, the presenter may switch to its next send-code
 * type; otherwise the error reaches the view, through the constructor callback or the view's info
 * area.
 */
package com.priravik.priravik.feature.login

import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.priravik.priravik.feature.login.r.VerificationCache

class VerificationCallbacks(
    private val phone: String,
    private val presenter: LoginCodePresenterImpl,
    private val view: LoginView2,
    private val callback: (LoginView2, Throwable?) -> Unit
) : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

    /**
     * Records the phone and stores the verification ID in smsCode while resetting verificationId;
     * the UI is not changed here.
     */
    override fun onCodeAutoRetrievalTimeOut(verificationId: String) {
        presenter.launchWithView(presenter.scope) {
            if (isActive()) {
                VerificationCache.apply {
                    this.phone = this@VerificationCallbacks.phone
                    this.smsCode = verificationId
                    this.verificationId = null
                }
            }
        }
    }

    /**
     * Same cache update as the timeout plus the resend token, then errors are cleared and
     * registration opens.
     */
    override fun onCodeSent(verificationId: String, resendingToken: PhoneAuthProvider.ForceResendingToken) {
        presenter.launchWithView(presenter.scope) {
            if (isActive()) {
                VerificationCache.apply {
                    this.verificationToken = resendingToken
                    this.phone = this@VerificationCallbacks.phone
                    this.smsCode = verificationId
                    this.verificationId = null
                }
                clearErrors()
                openRegistration()
            }
        }
    }

    override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {
        presenter.launchWithView(presenter.scope) {
            if (isActive()) {
                hideKeyboard()

                // Branches on the result's runtime type: a String is cached in verificationId and
                // used as the ID token, an Exception goes to recovery, and any other value reports
                // to the callback with no error.
                when (val result = presenter.signInWithCredential(phoneAuthCredential)) {
                    is String -> {
                        VerificationCache.verificationId = result
                        presenter.handleAuth(idToken = result)
                    }
                    is Exception -> {
                        result.printStackTrace()

                        if (result is FirebaseAuthException) {
                            val errorCode = result.errorCode
                            // On an expired session with a token cached from an earlier success,
                            // that token is reused and the failure handling below is skipped.
                            if (errorCode == "ERROR_SESSION_EXPIRED") {
                                // Reuse the previously stored token when the session has expired
                                if (!VerificationCache.verificationId.isNullOrEmpty()) {
                                    presenter.handleAuth(idToken = VerificationCache.verificationId)
                                    return@launchWithView
                                }
                            }
                        }

                        // The failure is recorded on the presenter before
                        // callSelectNextSendCodeType decides between switching send-code type and
                        // passing the error to the callback.
                        VerificationCache.clearSelected()
                        presenter.lastFirebaseError = result

                        if (presenter.callSelectNextSendCodeType()) {
                            clearErrors()
                            presenter.selectSendCodeType(presenter.nextSendCodeType)
                        } else {
                            callback(this, result)
                        }
                    }
                    else -> callback(this, null)
                }
            }
        }
    }

    override fun onVerificationFailed(exception: FirebaseException) {
        presenter.launchWithView(presenter.scope) {
            if (isActive()) {
                exception.printStackTrace()
                VerificationCache.clearSelected()
                presenter.lastFirebaseError = exception
                hideKeyboard()

                if (presenter.callSelectNextSendCodeType()) {
                    clearErrors()
                    presenter.selectSendCodeType(presenter.nextSendCodeType)
                } else {
                    clearErrors()
                    setCallButtonEnabled(false)
                    hideKeyboard()
                    // Without another send-code type, the call button is disabled, a message built
                    // from the exception is shown, and the remaining send-code types are offered,
                    // passed as null when the list is empty.
                    val txt = presenter.getErrorMessage(presenter.context, exception)
                    updateInfo(txt)

                    val sendCodeTypes = presenter.sendCodeTypes
                    showSendCodeTypes(if (sendCodeTypes.isNotEmpty()) sendCodeTypes else null)
                    toggleSuggestCallView(true)
                }
            }
        }
    }
}
