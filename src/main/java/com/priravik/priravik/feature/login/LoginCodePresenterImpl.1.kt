/*
 * Routes the user after the login code step and verifies a typed code. finishNavigate picks the
 * next screen from the app config. checkCode checks SMS codes with Firebase against the
 * verification id in VerificationCache, which also keeps the signed-in phone. Failures reopen
 * registration with a hint or show a code error.
 */
package com.priravik.priravik.feature.login

import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthProvider
import com.priravik.base.R
import com.priravik.priravik.feature.login.r.VerificationCache
import com.priravik.priravik.presentation.presenter.AbstractPresenter
import com.priravik.priravik.struct.SendCodeType
import com.priravik.priravik.util.unboxBoolean
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class LoginCodePresenterImpl(
        private val appConfigProvider: AppConfigProvider
) : AbstractPresenter<LoginCodeView2>(), LoginCodePresenter {

    /**
     * Waits for the config before touching the view. Required profile fields come before every
     * other destination, and an empty list counts as none.
     */
    override fun finishNavigate() = launch {
        val config = appConfigProvider.blockingConfig()
        launchWithView {
            val profileRequiredFields = config.profileRequiredFields
            if (profileRequiredFields != null && profileRequiredFields.isNotEmpty()) {
                clearErrors()
                showRequiredFields(config.profileRequiredFields ?: ArrayList())
            } else {
                if (redirectToActivity) {
                    if (config.openSearchSourcePoint.unboxBoolean()) {
                        showRoutePoint(config.suggestedLocation)
                    } else {
                        showCodeInput()
                    }
                } else {
                    showCountrySelection()
                }
            }
        }
    }

    override fun checkCode(code: String) {
        // Any uncaught failure resets the view and shows a generic error
        val checkCodeExceptionHandler = CoroutineExceptionHandler { _, _ ->
            launchWithView(uiContext) {
                onCheckCodeError()
                clearErrors()
                showCodeError(getString(R.string.ProgramErrorMsg))
            }
        }

        launch(checkCodeExceptionHandler) {
            withView {
                closeSuggestions()
                showLoading(getString(R.string.authorization))
                // The loading state stays for at least 500 ms before the code is checked.
                delay(500)

                // Non-SMS channels skip Firebase and pass the typed code straight on. A null
                // sendCodeType also takes this path.
                if (sendCodeType?.type != SendCodeType.DeliveryChannel.SMS) {
                    handleCodeResult(code)
                    return@withView
                }

                try {
                    val verificationId = VerificationCache.smsCode
                    // A missing verification id is passed as an empty string. Anything this throws
                    // lands in the catch below.
                    val credential = PhoneAuthProvider.getCredential(verificationId ?: "", code)
                    val response = signInWithCredential(credential)

                    // The sign-in result is untyped. A String is the verified phone, an Exception
                    // is a failure, and anything else, null included, is a program error.
                    when {
                        response is String -> {
                            VerificationCache.phone = response
                            handleCodeResult(phone = response)
                        }
                        response is Exception -> {
                            response.printStackTrace()

                            // An expired session still proceeds when an earlier sign-in cached a
                            // phone.
                            if (response is FirebaseAuthException && response.errorCode == "ERROR_SESSION_EXPIRED") {
                                val authPhone = VerificationCache.phone
                                if (!authPhone.isNullOrEmpty()) {
                                    handleCodeResult(phone = authPhone)
                                    return@withView
                                }
                            }

                            clearErrors()
                            openRegistration()
                            if (response is FirebaseAuthInvalidCredentialsException) {
                                showSuggestText(getString(R.string.WrongCode))
                            } else {
                                showSuggestText(getString(R.string.error))
                            }
                        }
                        else -> {
                            clearErrors()
                            showCodeError(getString(R.string.ProgramErrorMsg))
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    clearErrors()
                    openRegistration()
                    showSuggestText(getString(R.string.error))
                }
            }
        }
    }
}
