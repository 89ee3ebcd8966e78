/*
 * Runs the phone step of login: it restores the screen's state from arguments, picks a country and
 * a prefixed phone number, re-detects the country as the user types, and requests the login code.
 * loadCredentialsAsync fills the shared state (user, country, phone, countries, phoneValidator,
 * sendCodeTypes) and may start initJob to fetch the code delivery types in the background.
 * bindPhoneView feeds every edit through applyPhone, which re-resolves the country and toggles the
 * buttons. saveCredentials relies on that earlier setup: it waits for initJob, chooses a delivery
 * type, sends the digits-only phone and routes the server result code to the view.
 */
package com.priravik.priravik.feature.login

import android.content.Context
import android.os.Bundle
import com.google.android.gms.auth.api.credentials.Credential
import com.priravik.base.R
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.interactor.AuthInteractor
import com.priravik.priravik.interactor.GeoInteractor
import com.priravik.priravik.interactor.SettingsInteractor
import com.priravik.priravik.feature.debug.DebugManagerWrapper
import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.analytics.PhoneLoginEvents
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.struct.CodeResponse
import com.priravik.priravik.struct.CountryInfo
import com.priravik.priravik.struct.SendCodeType
import com.priravik.priravik.struct.User
import com.priravik.priravik.util2.AppInfoProvider
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.LanguageHandler
import com.priravik.priravik.util.Checks
import com.priravik.priravik.util.Intents
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale
import java.util.Vector
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Presenter for PhoneLoginView that also receives retrieved Smart Lock credentials as a
 * SmartLockView.
 */
class LoginPhonePresenterImpl(
    private val context: Context,
    private val memoryCache: TagStorage,
    private val networkManager: NetworkManager,
    private val authInteractor: AuthInteractor,
    private val cityInteractor: GeoInteractor,
    private val settingsInteractor: SettingsInteractor,
    private val loginPhoneAnalytics: PhoneLoginEvents,
    view: PhoneLoginView,
    private val debugSettings: DebugManagerWrapper?
) : Presenter<PhoneLoginView>(Intents.asReference(view), view), SmartLockView {

    companion object {
        @Volatile
        private var sendCodeTypesCache: List<SendCodeType> = ArrayList()
    }

    /**
     * Background fetch of delivery types started by loadCredentialsAsync; it stays null when the
     * types came in the arguments, and saveCredentials joins it before reading sendCodeTypes.
     */
    private var initJob: Job? = null

    @Volatile
    private var user: User? = null
    @Volatile
    private var country: CountryInfo? = null

    /**
     * Restored from the arguments and only passed on, both to the code request and to the next
     * screen via showCodeSent.
     */
    @Volatile
    private var lastFirebaseError: Exception? = null
    /**
     * Filled once in loadCredentialsAsync, from the tag storage or the interactor; applyPhone
     * searches it on every edit.
     */
    private val countries = Vector<CountryInfo>()
    private var phoneValidator: PhoneFormatter? = null
    @Volatile
    private var phone: String = ""

    @Volatile
    private var sendCodeTypes = mutableListOf<SendCodeType>()

    /**
     * Also true when no validator is loaded, because null is not MatchesPartially.
     */
    private val isNotPartialMatch: Boolean
        get() = phoneValidator?.getMatchStatus(phone) != PhoneFormatter.MatchStatus.MatchesPartially

    /**
     * Resolves the country for the typed number and updates the view; an empty phone clears the
     * country.
     */
    private fun applyPhone(withPhone: String, view: PhoneLoginView, isEdit: Boolean) {
        phone = withPhone

        var countryInfo: CountryInfo? = null
        if (phone.isNotEmpty()) {
            val mcc = AppInfoProvider(context, debugSettings?.getDebugMcc()).getMcc()
            val systemCountryCode = settingsInteractor.getSettings()?.defaultLocale?.countryCode
            // First pass prefers countries whose MCC or system locale country code matches and
            // whose prefix starts the number; the second pass takes any country with a matching
            // prefix.
            countryInfo = countries.firstOrNull { mCountriesInfo ->
                (mCountriesInfo.mcc == mcc || mCountriesInfo.code == systemCountryCode) &&
                    mCountriesInfo.phoneFormats?.any {
                        it.prefix != null && phone.startsWith(it.prefix!!)
                    } ?: false
            }
            if (countryInfo == null)
                countryInfo = countries.find { mCountriesInfo ->
                    mCountriesInfo.phoneFormats?.any {
                        it.prefix != null && phone.startsWith(it.prefix!!)
                    } ?: false
                }
            val foundFormat = countryInfo?.phoneFormats?.firstOrNull {
                it.prefix != null && phone.startsWith(it.prefix!!)
            }
            val selectedFormat = country?.phoneFormats?.firstOrNull {
                it.prefix != null && phone.startsWith(it.prefix!!)
            }
            // Keeps the already selected country when its matching prefix equals the detected one,
            // so countries that share a prefix such as "7" don't flip on each keystroke; when
            // neither matches, both prefixes are null and the current country is also kept.
            if (selectedFormat?.prefix == foundFormat?.prefix) {
                countryInfo = country
            }
        }
        country = countryInfo
        view.showCountry(country)

        // && binds tighter than ||: with a known country it needs a non-partial match, and without
        // one it needs at least 11 characters, e.g. "+7912345678".
        if (country != null && isNotPartialMatch || country == null && phone.length >= 11) {
            view.setSubmitEnabled(isEdit)
        } else {
            view.setResendEnabled(isEdit)
        }
    }

    /**
     * Requests a code for the entered phone on the IO dispatcher; any uncaught failure goes to
     * ErrorLoggingHandler, which re-enables the controls.
     */
    override fun saveCredentials(phone: String, promoCode: String?) {
        launch(Dispatchers.IO + ErrorLoggingHandler(this)) {
            withView {
                showProgress()
                showResendAvailable()
            }
            delay(500)
            // Waits for the background fetch from loadCredentialsAsync; if that fetch failed and
            // left the list empty, the types are fetched again right here.
            initJob?.join()
            if (sendCodeTypes.isEmpty()) {
                authInteractor.getSendCodeTypes(user)?.let {
                    sendCodeTypes.addAll(it.types ?: ArrayList())
                }
            }
            // One type is used as is; with several, the first whose name passes Checks.isAvailable
            // wins, else the first; with none, the request goes out with a null channel.
            val sendCodeType = when {
                sendCodeTypes.size == 1 -> sendCodeTypes[0]
                sendCodeTypes.size > 1 -> sendCodeTypes.firstOrNull { Checks.isAvailable(it.name) }
                    ?: sendCodeTypes[0]
                else -> null
            }
            loginPhoneAnalytics.trackCodeSent(sendCodeType)
            // The phone is reduced to digits, e.g. "+7 (912) 345-67-89" becomes "79123456789"; the
            // registration flag is true only when more than one delivery type is known.
            val response = authInteractor.requestCode(
                user,
                phone.filter { it in '0'..'9' },
                sendCodeType?.type,
                sendCodeTypes.size > 1,
                false,
                lastFirebaseError
            )
            if (response != null) {
                withView {
                    // "-3" shows a general error and "-1" an error on the phone field, each only
                    // with a non-empty message; every other code, success included, moves on to
                    // the code screen.
                    when (response.resultCode) {
                        "-3" -> {
                            response.message?.takeIf { it.isNotEmpty() }?.let {
                                showError(it)
                            }
                            enableControls()
                        }
                        "-1" -> {
                            response.message?.takeIf { it.isNotEmpty() }?.let {
                                showPhoneError(it)
                            }
                            enableControls()
                        }
                        else -> showCodeSent(
                            this@LoginPhonePresenterImpl.user,
                            this@LoginPhonePresenterImpl.country,
                            phone,
                            promoCode,
                            sendCodeType,
                            this@LoginPhonePresenterImpl.sendCodeTypes,
                            this@LoginPhonePresenterImpl.lastFirebaseError,
                            response
                        )
                    }
                }
            } else {
                withView {
                    // A null response shows the generic error only when the network is up.
                    if (networkManager.isNetworkConnected()) {
                        showError(this@LoginPhonePresenterImpl.getString(R.string.ProgramErrorMsg))
                    }
                    enableControls()
                }
            }
        }
    }

    /**
     * Must run before saveCredentials and bindPhoneView, since it loads the countries, validator
     * and delivery types they read.
     */
    override suspend fun loadCredentialsAsync(arguments: Bundle?) {
        user = arguments?.getParcelable<User>("extraUser")
        val isFirstCountry = arguments?.getBoolean("extraFirstCountry") ?: false
        country = arguments?.getParcelable("extraCountry")
        phone = arguments?.getString("extraPhone") ?: ""
        arguments?.getParcelableArrayList<SendCodeType>("extraSendCodeTypes")
            ?.also { types ->
                sendCodeTypes.addAll(types)
            }
        lastFirebaseError = arguments?.getSerializable("extraLastFirebaseError") as? Exception
        val promocode = arguments?.getString("extraPromoCode") ?: ""
        val isEmpty = phone.isEmpty()

        val mcc = AppInfoProvider(context, debugSettings?.getDebugMcc()).getMcc()
        val systemCountryCode = settingsInteractor.getSettings()?.defaultLocale?.countryCode

        // Countries cached in tag storage skip the network load; otherwise the view calls around
        // getCountryInfos bracket the fetch, and a null result leaves the list and validator
        // empty.
        val memoryCountries = (memoryCache.get("CountriesInfo") as? List<CountryInfo>)
        if (memoryCountries != null) {
            countries.addAll(memoryCountries)
            phoneValidator = cityInteractor.getPhoneFeature()
        } else {
            withView {
                showCodeInvalid()
            }
            cityInteractor.getCountryInfos()?.also { x ->
                countries.addAll(x)
                phoneValidator = cityInteractor.getPhoneFeature()
            }
            withView {
                hideCountdown()
            }
        }

        // A country passed in the arguments is kept; otherwise the first country matching the SIM
        // MCC wins, then one whose code equals the system country code ignoring case, else none.
        val selectedCountry = this.country
        if (selectedCountry == null) {
            this.country = countries.firstOrNull {
                it.mcc == mcc
            } ?: countries.firstOrNull {
                !it.code.isNullOrEmpty() && !systemCountryCode.isNullOrEmpty() && it.code.equals(
                    systemCountryCode,
                    true
                )
            }
            withView {
                showCountry(this@LoginPhonePresenterImpl.country)
            }
        } else {
            withView {
                showCountry(selectedCountry)
            }
        }

        // Takes the "local" format for the first country, else the "international" one, falling
        // back to the country's first format; with no format at all the phone is left as it is.
        val phoneFormat = this.country?.phoneFormats?.firstOrNull {
            it.type == (if (isFirstCountry) "local" else "international")
        } ?: this.country?.phoneFormats?.firstOrNull()
        phoneFormat?.also {
            if (phone.isNotEmpty()) {
                val countryInfo = countries.firstOrNull { mCountry ->
                    mCountry.phoneFormats?.any {
                        !it.prefix.isNullOrEmpty() && phone.startsWith(it.prefix!!)
                    } ?: false
                }
                countryInfo?.let { mCountry ->
                    // Strip the matched country prefix (or a leading zero) before the selected prefix is prepended
                    for (format in mCountry.phoneFormats ?: ArrayList()) {
                        val prefix = format.prefix ?: ""
                        if (prefix.isNotEmpty() && phone.startsWith(prefix)) {
                            // The leading-zero check comes first, so a match drops one character
                            // rather than the whole prefix; e.g. with "79123456789" and prefix "7"
                            // this gives "9123456789", then "+79123456789".
                            phone = when {
                                phone.startsWith("0", true) -> phone.substring(1)
                                phone.length > prefix.length -> phone.substring(prefix.length)
                                else -> ""
                            }
                            break
                        }
                    }
                }
                phone = "+${it.prefix ?: ""}$phone"
            } else {
                phone = "+${it.prefix ?: ""}"
            }
        }
        withView {
            this@LoginPhonePresenterImpl.phoneValidator?.let {
                showPhoneSelector(it)
            }
            setPhoneInput(this@LoginPhonePresenterImpl.phone, false)
        }

        if (authInteractor.getAuthSettings()?.needShowPromoViewInAuth == true) {
            withView {
                showCountdown(promocode)
            }
        } else {
            withView {
                showCodeSentHint()
            }
        }

        // An empty phone with Play Services available goes to clearCodeInput; otherwise the
        // progress indicator is hidden.
        if (isEmpty && AppUtils.isGooglePlayServicesAvailable(context)) {
            withView {
                clearCodeInput()
            }
        } else {
            withView {
                hideProgress()
            }
        }
        if (sendCodeTypes.isEmpty()) {
            // Errors here are only printed, so the job still completes and saveCredentials' join
            // returns with the list possibly empty.
            initJob = launch(Dispatchers.IO + PrintStackTraceHandler()) {
                authInteractor.getSendCodeTypes(user)?.types?.also {
                    sendCodeTypes.addAll(it)
                }
            }
        }
    }

    /**
     * A non-empty credential id is put into the phone input on the UI context.
     */
    override fun onCredentialRetrieved(credential: Credential) {
        launchWithView(uiContext()) {
            credential.id?.takeIf { it.isNotEmpty() }?.let {
                setPhoneInput(it, false)
            }
        }
    }

    override fun bindPhoneView(view: PhoneLoginView, phone: String) {
        applyPhone(phone, view, true)
    }

    override fun getSelectedCountry(): CountryInfo? {
        return country
    }


    /**
     * Runs on failure of the code request: re-enables the controls on the UI context and shows the
     * generic error only when the network is connected.
     */
    class ErrorLoggingHandler(private val presenter: LoginPhonePresenterImpl) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            presenter.launchWithView(presenter.uiContext()) {
                enableControls()
                if (presenter.networkManager.isNetworkConnected()) {
                    showError(presenter.getString(R.string.ProgramErrorMsg))
                }
            }
        }
    }

    /**
     * Prints the failure so the background delivery type fetch ends quietly.
     */
    class PrintStackTraceHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }
}

/**
 * Asks the server for a login code: the phone goes in the account (the given one, else a new one),
 * and the app's language as the locale.
 */
internal suspend fun AuthInteractor.requestCode(
    user: User?,
    phone: String,
    channel: SendCodeType.DeliveryChannel?,
    registration: Boolean,
    force: Boolean,
    error: Throwable?
): CodeResponse? = sendCode(
    (user ?: createUser()).copy(phone = phone),
    LanguageHandler.getInstance().locale?.language ?: Locale.US.language,
    channel, registration, force, error
)

/**
 * A new account to log in with: a copy of the current one, which keeps its city, or an empty one.
 */
internal fun AuthInteractor.createUser(): User = getUser()?.copy() ?: User()

/**
 * Without a given account, the types are asked for a new one built by createUser.
 */
private suspend fun AuthInteractor.getSendCodeTypes(user: User?) = getSendCodeTypes(user ?: createUser())
