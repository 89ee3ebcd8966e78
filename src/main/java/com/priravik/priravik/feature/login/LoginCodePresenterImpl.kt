/*
 * Drives the phone login code screen: requesting a code from the server over a chosen delivery
 * channel, starting Firebase phone verification when the channel is SMS, checking the code the
 * user types or the SMS Retriever delivers, and routing the user on success. Screen state lives in
 * volatile fields, which server calls running on the IO dispatcher write and view blocks read.
 * restoreState must run first, because it fills phone, user, the channel list and the last code
 * response that every later step reads. Both a typed code and a Firebase ID token lead to
 * tryLogin. Every failure, including uncaught coroutine exceptions, ends in showError, which picks
 * the error UI from the server's auth code.
 */
package com.priravik.priravik.feature.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApiNotAvailableException
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.priravik.base.R
import com.priravik.priravik.analytics.LoginCodeEvents
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.exceptions.AuthException
import com.priravik.priravik.feature.login.r.VerificationCache
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.struct.CodeResponse
import com.priravik.priravik.struct.CountryInfo
import com.priravik.priravik.struct.SendCodeType
import com.priravik.priravik.struct.User
import com.priravik.priravik.struct.config.AppConfig
import com.priravik.priravik.util.DefaultValues
import com.priravik.priravik.util.Intents
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.LanguageHandler
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.priravik.tools.StringExtension

/**
 * The view is passed to Presenter twice: once wrapped by Intents.asReference and once as itself.
 * View work is always done inside launchWithView or withView blocks, never directly from IO
 * coroutines.
 */
class LoginCodePresenterImpl(
    val context: Context,
    private val networkManager: NetworkManager,
    val authInteractor: AuthInteractor,
    private val loginCodeAnalytics: LoginCodeEvents,
    view: LoginView2
) : Presenter<LoginView2>(Intents.asReference(view), view), LoginView {

    /**
     * Read by hideProgress and handed to requestCode, so the server sees the last Firebase failure
     * when a new code is requested; restoreState also restores it from the bundle.
     */
    @Volatile
    var lastFirebaseError: Exception? = null
    /**
     * Kept as entered; each use filters it to digits, and buildPhoneNumber also adds a leading
     * plus.
     */
    @Volatile
    private var phone = ""
    @Volatile
    private var promoCode: String? = null
    @Volatile
    private var user: User? = null
    @Volatile
    private var country: CountryInfo? = null
    @Volatile
    private var redirectToActivity = false
    @Volatile
    private var sendCodeType: SendCodeType? = null
    /**
     * An ordered list of the offered delivery channels; callSelectNextSendCodeType walks it by
     * position and syncSendCodeType looks up entries in it by channel.
     */
    @Volatile
    var sendCodeTypes: MutableList<SendCodeType> = ArrayList()

    @Volatile
    private var codeResponse: CodeResponse? = null

    /**
     * Returns early when there is no response or it names no channel; otherwise adopts the list
     * entry for the response's channel, and keeps the current selection if no entry matches.
     */
    private fun syncSendCodeType() {
        val type = this.codeResponse?.type ?: return
        if (this.sendCodeType?.type != type) {
            this.sendCodeType = this.sendCodeTypes.firstOrNull { it.type == type } ?: this.sendCodeType
        }
    }

    private fun sendFirebaseCode(view: LoginView2) {
        val firebaseAuth = FirebaseAuth.getInstance()
        // Firebase texts are sent in the app's chosen language, falling back to English when no
        // locale is set.
        firebaseAuth.languageCode = LanguageHandler.getInstance().locale?.language ?: Locale.US.language
        // Does nothing once the view is inactive; otherwise it disables the call button and offers
        // the channel list, or passes null when the list is empty.
        fun updateViewWithError(view: LoginView2, e: Throwable?) {
            if (view.isActive()) {
                view.clearErrors()
                view.setCallButtonEnabled(false)
                view.hideKeyboard()
                view.updateInfo(getErrorMessage(context, e))
                view.showSendCodeTypes(if (sendCodeTypes.isNotEmpty()) sendCodeTypes else null)
                view.toggleSuggestCallView(true)
            }
        }
        val phone = buildPhoneNumber()
        // The timeout follows the server countdown: remainingSeconds 45 gives 45 s, and a missing
        // response or value gives 60 s.
        val builder = PhoneAuthOptions.newBuilder(FirebaseAuth.getInstance()).setPhoneNumber(phone)
            .setTimeout(
                this.codeResponse?.remainingSeconds?.toLong() ?: 60.toLong(),
                TimeUnit.SECONDS
            )
        // The Activity is only set when the view's context is one.
        val act = view.context() as? Activity
        if (act != null) {
            builder.setActivity(act)
        }
        // A cached resend token makes Firebase send a fresh SMS rather than treat this as the
        // pending request.
        val token = VerificationCache.verificationToken
        if (token != null) {
            builder.setForceResendingToken(token)
        }
        // The local error helper is passed as a function reference, so Firebase failures produce
        // the same screen state as the helper above.
        builder.setCallbacks(VerificationCallbacks(phone, this, view, ::updateViewWithError))
        PhoneAuthProvider.verifyPhoneNumber(builder.build())
    }

    /**
     * Maps a Firebase failure type to a message; null and every other throwable get the general
     * program error text.
     */
    fun getErrorMessage(context: Context, e: Throwable?): String {
        val protocolExceptionText: String
        when (e) {
            is FirebaseApiNotAvailableException -> {
                protocolExceptionText = context.getString(R.string.ApiNotAvailableError)
            }
            is FirebaseNetworkException -> {
                protocolExceptionText = context.getString(R.string.NetworkProblemsError)
            }
            is FirebaseTooManyRequestsException -> {
                protocolExceptionText = context.getString(R.string.TooManyRequestsError)
            }
            else -> {
                protocolExceptionText = context.getString(R.string.ProgramErrorMsg)
            }
        }
        return protocolExceptionText
    }

    /**
     * Example: a phone of "7 (912) 345-67-89" gives "+79123456789"; an empty phone gives "+".
     */
    private fun buildPhoneNumber(): String = "+" + phone.filter { c -> c in '0'..'9' }

    private fun updateView(view: LoginView2, type: SendCodeType.DeliveryChannel?) {
        // Both branches first show the expected code length and the server message; they differ in
        // whether the channel list is offered.
        if (type == SendCodeType.DeliveryChannel.SMS) {
            view.showMessageRes(codeResponse?.length ?: 0)
            view.updateInfo(StringExtension.fromHtml(codeResponse?.message ?: ""))
            val remainingSeconds = codeResponse?.remainingSeconds ?: 0
            if (remainingSeconds > 0) {
                view.showSendCodeTypes(null)
                view.showErrorRes(remainingSeconds)
            } else {
                view.hideKeyboard()
                view.showSendCodeTypes(sendCodeTypes)
            }
        } else {
            view.showMessageRes(codeResponse?.length ?: 0)
            view.updateInfo(StringExtension.fromHtml(codeResponse?.message ?: ""))
            when {
                // The server result code "-2" and the call-for-ordering flag both hide the channel
                // list, but only this branch passes false as the second argument to
                // toggleSuggestCallView.
                codeResponse?.resultCode == "-2" ->  {
                    view.showSendCodeTypes(null)
                    view.toggleSuggestCallView(DefaultValues.unboxBoolean(codeResponse?.suggestToCallForOrdering), false)
                }
                codeResponse?.suggestToCallForOrdering == true -> {
                    view.showSendCodeTypes(null)
                    view.toggleSuggestCallView(true)
                }
                else -> {
                    view.toggleSuggestCallView(false)
                    val remainingSeconds = codeResponse?.remainingSeconds ?: 0
                    // Unlike the SMS branch, a zero countdown here leaves the channel list as it
                    // was.
                    if (remainingSeconds > 0) {
                        view.showSendCodeTypes(null)
                        view.showErrorRes(remainingSeconds)
                    }
                }
            }
        }
    }

    // Moves to the send code type that follows the current one in the list.
    fun callSelectNextSendCodeType(): Boolean {
        // Example: with types [A, B, C] and B selected, the index is 1 and C is chosen, returning
        // true. With C selected, getOrNull(3) is null, so the method returns false and the
        // selection is unchanged. When no entry matches, the index is -1 and the first entry is
        // chosen.
        val index = sendCodeTypes.indexOfLast { it.type == sendCodeType?.type }
        val type = sendCodeTypes.getOrNull(index + 1)
        if (type != null) {
            sendCodeType = type
            return true
        }
        return false
    }

    /**
     * True only when the auth settings exist and carry a non-empty call centre number.
     */
    override val isReady: Boolean
        get() = !authInteractor.getAuthSettings()?.callCenterNumber.isNullOrEmpty()

    val nextSendCodeType: SendCodeType?
        get() = sendCodeType

    /**
     * Restores all fields first, then syncs the channel and redraws the view. Only after that does
     * it decide whether to resume SMS verification.
     */
    override fun restoreState(view: LoginView2, state: Bundle?) {
        user = state?.getParcelable("extraUser")
        country = state?.getParcelable("extraCountry")
        phone = state?.getString("extraPhone") ?: ""
        promoCode = state?.getString("extraPromoCode")
        sendCodeType = state?.getParcelable("extraSendCodeType")
        // Restored channels are appended to the current list, not substituted for it.
        state?.getParcelableArrayList<SendCodeType>("extraSendCodeTypes")?.toCollection(sendCodeTypes)
        lastFirebaseError = state?.getSerializable("extraLastFirebaseError") as? Exception
        codeResponse = state?.getParcelable("extraCodeResponse")
        redirectToActivity = state?.getBoolean("extraRedirectToActivity", false) ?: false
        loginCodeAnalytics.trackLoginStatus(codeResponse?.resultCode)
        syncSendCodeType()
        updateView(view, sendCodeType?.type)
        // Only a successful response on the SMS channel leads to Firebase; other channels only
        // redraw the view.
        if (codeResponse?.success == true && sendCodeType?.type == SendCodeType.DeliveryChannel.SMS) {
            // A code already received for this number is reused instead of requesting a new one
            if (buildPhoneNumber() == VerificationCache.phone && !VerificationCache.smsCode.isNullOrEmpty()) {
                view.clearErrors()
                view.openRegistration()
            } else {
                VerificationCache.clearSelected(false)
                view.showLoading(withTip = true)
                sendFirebaseCode(view)
            }
        }
    }

    /**
     * A non-null channel requests a new code on the IO dispatcher, then syncs the channel, redraws
     * the view and, for a successful SMS response, starts Firebase. A null channel closes the
     * suggestions instead.
     */
    override fun selectSendCodeType(type: SendCodeType?) {
        sendCodeType = type
        if (sendCodeType != null) {
            // Failures go to handleError.
            launch(Dispatchers.IO + CoroutineExceptionHandler { _, e -> handleError(e as? Exception ?: Exception(e)) }) {
                // Uses the private AuthInteractor.sendCode extension below, which sends the
                // digits-only phone.
                codeResponse = authInteractor.sendCode(phone, sendCodeType)
                syncSendCodeType()
                launchWithView(viewReference()) {
                    updateView(this, sendCodeType?.type)
                    if (codeResponse?.success == true && sendCodeType?.type == SendCodeType.DeliveryChannel.SMS) {
                        sendFirebaseCode(this)
                    }
                }
            }
        } else {
            launchWithView(viewReference()) {
                closeSuggestions()
                // The general error is shown only while the network is connected; offline, only
                // the suggestions close.
                if (networkManager.isNetworkConnected()) {
                    showCodeError(getString(R.string.ProgramErrorMsg))
                }
            }
        }
    }

    override fun onResendCode() {
        launchWithView(viewReference()) {
            val view = this
            // Nothing is shown until the view's continue action fires; the block then picks
            // between the call suggestion and the message with the channel list.
            setOnContinue {
                view.hideKeyboard()
                if (codeResponse?.suggestToCallForOrdering == true) {
                    view.updateInfo(StringExtension.fromHtml(codeResponse?.message ?: ""))
                    view.showSendCodeTypes(null)
                    view.toggleSuggestCallView(true)
                } else {
                    val info = codeResponse?.message?.let {
                        // toHexString of an ARGB int keeps the alpha byte, so the default
                        // Color.BLACK becomes "ff000000" in the font colour.
                        it + "<br/><br/><small><font color=\"#" + Integer.toHexString(
                            AppUtils.resolveThemeInt(this@LoginCodePresenterImpl.context, R.attr.DarkSecondaryTextColor, Color.BLACK)
                        ) + "\">" + view.context()?.getString(R.string.CheckPhoneNumber) + "</font></small>"
                    } ?: ""
                    view.updateInfo(StringExtension.fromHtml(info), true)
                    view.toggleSuggestCallView(false)
                    view.showSendCodeTypes(sendCodeTypes)
                }
            }
        }
    }

    override fun onVerified() {
        // With a call centre number the dialer opens with it; without one the general error is
        // shown.
        val number = authInteractor.getAuthSettings()?.callCenterNumber
        if (number != null) {
            launchWithView(viewReference()) { openDialer(number) }
            return
        }
        launchWithView(viewReference()) { showCodeError(getString(R.string.ProgramErrorMsg)) }
    }

    /**
     * Finishes login. The settings must exist and have sosEnabled. A null or blank promo code goes
     * straight to onLoginSuccess, while any other code is passed to activatePromoCode on the IO
     * dispatcher.
     */
    override fun showProgress() {
        val authSettings = authInteractor.getAuthSettings()
        if (authSettings != null) {
            if (DefaultValues.unboxBoolean(authSettings.sosEnabled)) {
                loginCodeAnalytics.trackLoginReady(sendCodeType)
                promoCode?.let {
                    if (it.isBlank()) {
                        onLoginSuccess()
                    } else {
                        launch(Dispatchers.IO + CoroutineExceptionHandler { _, e -> handleError(e as? Exception ?: Exception(e)) }) {
                            activatePromoCode(it)
                        }
                    }
                } ?: onLoginSuccess()
            } else {
                // Goes through showError's AuthException branch, so the auth code in the settings
                // decides the screen.
                handleError(AuthException(loginResponse = authSettings))
            }
        } else {
            loginCodeAnalytics.trackLoginFailed("?")
            launchWithView(viewReference()) {
                clearErrors()
                showCodeError(getString(R.string.ProgramErrorMsg))
            }
        }
    }

    override fun hideProgress() {
        launchWithView(viewReference()) {
            // Country info is redrawn only when the input is not empty.
            if (!isInputEmpty()) {
                showCountryInfo(country, phone, sendCodeTypes, lastFirebaseError)
            }
        }
    }

    override fun handleIntent(i: Intent?) {
        // Handles the Play Services SMS Retriever broadcast; other intents and null are ignored.
        if (i?.action == "com.google.android.gms.auth.api.phone.SMS_RETRIEVED") {
            try {
                (i.extras?.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS") as? Status)?.let {
                    // Only status code 0 is handled; any exception thrown while reading the extras
                    // is swallowed by the catch below.
                    if (it.statusCode == 0) {
                        val message = i.extras?.get("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE") as? String
                        // four-digit code surrounded by whitespace
                        val m = Pattern.compile("\\s([0-9]{4})\\s").matcher(message ?: "")
                        val code = if (m.find()) m.group(1) else ""
                        // With no match the code is empty and nothing reaches the view.
                        if (!code.isNullOrEmpty()) {
                            launchWithView(viewReference()) {
                                showPhone(code)
                            }
                        }
                    }
                }
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * Exceptions other than AuthException show a general error message.
     */
    override fun showError(e: Exception?) {
        // Every AuthException is tracked with its auth code, or "?" when absent, before the view
        // is touched.
        if (e is AuthException) {
            loginCodeAnalytics.trackLoginFailed(e.loginResponse?.authCode?.toString() ?: "?")
            launchWithView(viewReference()) {
                clearErrors()
                val loginResponse = e.loginResponse
                val authCode = loginResponse?.authCode
                // Auth codes -4 and -2 open registration with the server's suggestion, then show
                // the message, call suggestion or channel list by the same rules as updateView.
                if (loginResponse != null && (authCode == -4 || authCode == -2)) {
                    openRegistration()
                    showSuggestText(loginResponse.message ?: getString(R.string.error))
                    when {
                        codeResponse?.resultCode == "-2" -> {
                            updateInfo(StringExtension.fromHtml(codeResponse?.message ?: ""))
                            showSendCodeTypes(null)
                            toggleSuggestCallView(DefaultValues.unboxBoolean(codeResponse?.suggestToCallForOrdering), false)
                        }
                        codeResponse?.suggestToCallForOrdering == true -> {
                            updateInfo(StringExtension.fromHtml(codeResponse?.message ?: ""))
                            showSendCodeTypes(null)
                            toggleSuggestCallView(true)
                        }
                        else -> {
                            toggleSuggestCallView(false)
                            val remainingSeconds = codeResponse?.remainingSeconds ?: 0
                            // Only exactly zero offers the channel list here; any other value,
                            // negative included, shows the countdown.
                            if (remainingSeconds == 0) {
                                showSendCodeTypes(sendCodeTypes)
                            } else {
                                showSendCodeTypes(null)
                                showErrorRes(remainingSeconds)
                            }
                        }
                    }
                } else if (loginResponse != null && authCode != 0) {
                    setCallButtonEnabled(false)
                    hideKeyboard()
                    updateInfo(StringExtension.fromHtml(loginResponse.message ?: ""))
                    showSendCodeTypes(null)
                    toggleSuggestCallView(true)
                } else {
                    // Reached when there is no login response or its auth code is 0.
                    openRegistration()
                    showSuggestText(getString(R.string.error))
                }
            }
        } else {
            launchWithView(viewReference()) {
                clearErrors()
                showCodeError(getErrorMessage(this@LoginCodePresenterImpl.context, e))
            }
        }
    }

    /**
     * getFirebaseIdToken runs on the IO dispatcher and its result is returned unchanged.
     */
    suspend fun signInWithCredential(credential: PhoneAuthCredential): Any? = withContext(Dispatchers.IO) {
        getFirebaseIdToken(credential)
    }

    override fun showPhone(code: String) {
        val length = code.length
        val codeLength = codeResponse?.length
        // Example with an expected length of 4: "12" enables the call button and clears errors,
        // "12345" also hides loading, and "1234" goes to tryLogin. A missing expected length never
        // logs in.
        if (codeLength == null || length != codeLength) {
            // An empty code that does not match the expected length changes nothing.
            if (code.isNotEmpty()) {
                launchWithView(viewReference()) {
                    if (code.length > (codeResponse?.length ?: 0)) {
                        hideLoading()
                    }
                    setCallButtonEnabled(true)
                    clearErrors()
                }
            }
        } else {
            launch(Dispatchers.IO + CoroutineExceptionHandler { _, e -> handleError(e as? Exception ?: Exception(e)) }) {
                tryLogin(code = code)
            }
        }
    }

    private suspend fun tryLogin(code: String? = null, firebaseToken: String? = null) {
        // The restored user is reused when present; otherwise the interactor creates one, which
        // gets the digits-only phone and the server's auth key.
        val user = this.user ?: authInteractor.createUser()
        user.phone = phone.filter { c -> c in '0'..'9' }
        user.authKey = codeResponse?.authKey
        // Exactly one of token or code is normally given, and the missing one is sent as an empty
        // string.
        val response = authInteractor.confirmAuthKey(user, sendCodeType?.type, firebaseToken.orEmpty(), code.orEmpty())
        // A null response is shown as the general error, while false shows the server message, or
        // the general error when it has none.
        when (response?.success) {
            true -> withView { showUser(user) }
            false -> withView {
                clearErrors()
                showCodeError(response.message ?: getString(R.string.ProgramErrorMsg))
            }
            else -> withView {
                clearErrors()
                showCodeError(getString(R.string.ProgramErrorMsg))
            }
        }
    }

    /**
     * Without auth settings nothing happens; otherwise the verification cache is cleared before
     * the view is routed.
     */
    override fun onLoginSuccess() {
        val authSettings = authInteractor.getAuthSettings()
        if (authSettings != null) {
            VerificationCache.clearSelected()
            launchWithView(viewReference()) {
                onAuthorized(authSettings, redirectToActivity)
            }
        }
    }

    private fun viewReference(): CoroutineScope = scope

    /**
     * All coroutine exception handlers funnel into showError, wrapping non-Exception throwables.
     */
    private fun handleError(e: Exception) = showError(e)

    /**
     * Logs in with the ID token of a Firebase sign-in in place of a typed code.
     */
    fun handleAuth(idToken: String?) {
        // Failures here reach showError through the same coroutine exception handler.
        launch(Dispatchers.IO + CoroutineExceptionHandler { _, e -> handleError(e as? Exception ?: Exception(e)) }) {
            tryLogin(firebaseToken = idToken)
        }
    }

    /**
     * Asks for the code again for the same phone by the given channel, passing on the last Firebase
     * failure.
     */
    private suspend fun AuthInteractor.sendCode(phone: String, type: SendCodeType?): CodeResponse? =
        requestCode(user, phone.filter { c -> c in '0'..'9' }, type?.type, sendCodeTypes.size > 1, true, lastFirebaseError)
}

/**
 * Where a login leads: to the profile fields the server requires, else (when the login was opened
 * on the way to ordering) to the suggested pick-up point or the main screen, else back to the caller.
 */
private fun LoginView2.onAuthorized(config: AppConfig, redirectToActivity: Boolean) {
    val requiredFields = config.profileRequiredFields
    // Required profile fields take priority even when a redirect was requested.
    if (!requiredFields.isNullOrEmpty()) {
        clearErrors()
        showRequiredFields(requiredFields)
    } else if (redirectToActivity) {
        // A null openSearchSourcePoint counts as false and leads to showCodeInput.
        if (config.openSearchSourcePoint == true) showRoutePoint(config.suggestedLocation) else showCodeInput()
    } else {
        finishWithSuccess()
    }
}
