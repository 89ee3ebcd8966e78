/*
 * Keeps one cached settings object, loaded from the server or local storage, and exposes it with
 * debug field overrides applied. It picks the app language from those settings, downloading a Play
 * Core language pack when one is needed, and submits the push token. loadSettings fills
 * cachedSettings under a mutex and then chooses a language. getSettings, the locale list and
 * findLanguage all read through that cache, so they return fallbacks until loadSettings has run.
 * Token submission runs on GlobalScope, and each new send cancels the one before it.
 */
package com.priravik.priravik.interactor

import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import com.priravik.priravik.api.ApiService
import com.priravik.priravik.data.LocalDataSource
import com.priravik.priravik.feature.debug.DebugFieldReflector
import com.priravik.priravik.feature.debug.DebugManagerWrapper
import com.priravik.priravik.util.TokenProvider
import com.priravik.priravik.struct.settings.AppLocale
import com.priravik.priravik.struct.settings.Settings2
import com.priravik.priravik.struct.settings.SuggestAddressParams
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.LanguageHandler
import com.priravik.priravik.settings.AppPreferences
import java.util.Locale
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class SettingsInteractorImpl(private val context: Context,
                             private val debugManagerWrapper: DebugManagerWrapper,
                             private val serverApi: ApiService,
                             private val localDataSource: LocalDataSource,
                             private val prefs: AppPreferences,
                             private val pushManager : TokenProvider): SettingsInteractor {

    /**
     * Holds the pending submission so that a newer sendToken call can cancel it before it is sent.
     */
    private var sendTokenJob: Job? = null
    /**
     * Serializes loadSettings, so concurrent callers cannot both fetch and write cachedSettings.
     */
    private val mutex = Mutex()
    /**
     * Null until loadSettings succeeds; once set it is never replaced, even by a later call with
     * force = true.
     */
    private var cachedSettings: Settings2? = null

    /**
     * Maps LanguageHandler's current locale to the closest AppLocale through findLanguage, and
     * does nothing when that locale is null.
     */
    private fun applyDeviceLocale() {
        val locale = LanguageHandler.getInstance().locale
        if (locale != null) {
            val language2 = findLanguage(locale.language, locale.country)
            setSettingItem(language2)
        }
    }

    private fun sendToken(token: String?, pushPermissions: String? = null, info: String? = null) {
        // Cancelling the earlier job during its 5 second delay means only the last token in a
        // quick burst of calls is submitted.
        sendTokenJob?.cancel()
        // ExceptionLogger prints failures from this root coroutine instead of letting them reach
        // the default handler.
        sendTokenJob = GlobalScope.launch (Dispatchers.IO + ExceptionLogger()) {
            // A null or blank token leaves the previously stored pushToken unchanged, but the
            // request still goes out with it.
            if (!token.isNullOrBlank()) {
                prefs.pushToken = token
            }

            delay(5000)
            serverApi.submitComplaint(token,
                    AppUtils.getAdvertisingId(context),
                    AppUtils.getAppsFlyerUid(context),
                    when (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                        // The caller's permission string is sent only while notifications are
                        // enabled; otherwise "USERBLOCKED" replaces it.
                        true -> pushPermissions
                        else -> "USERBLOCKED"
                    }, info)
        }
    }

    override fun getSettingKeys(): List<String> {
        return getSettingItems().map { it.name }
    }

    /**
     * Uses the server's locale list when it is non-empty; null settings, a null list or an empty
     * list all fall back to AppLocale.getLocales().
     */
    override fun getSettingItems(): List<AppLocale> {
        return getSettings()?.locales?.let {
            if (it.isNotEmpty()) {
                return it
            } else AppLocale.getLocales()
        } ?: AppLocale.getLocales()
    }

    override suspend fun loadSettings(force: Boolean): Settings2? {
        return withContext(Dispatchers.IO) {
            mutex.withLock {

                if (cachedSettings == null) {
                    // With force the server result is saved locally, and a null server result
                    // falls back to the stored copy. Without force the stored copy is read and
                    // written back unchanged.
                    val settings = when (force) {
                        true -> serverApi.getAppConfig()
                        else -> localDataSource.getLastOrder()
                    }?.also { localDataSource.saveLastOrder(it)
                    } ?: localDataSource.getLastOrder()
                    cachedSettings = settings
                }

                // A language is chosen only while no override is set, so an existing choice is
                // kept.
                if (LanguageHandler.getInstance().overrideLanguage == null) {
                    getDefaultLanguage()?.let { settingItem ->
                        when (loadLanguagePackIfNeeded(settingItem)) {
                            // loadLanguagePackIfNeeded returns only 0, 1 or -1: 0 means no install
                            // was needed and 1 means it just installed, so either way the default
                            // locale can be applied.
                            0, 1 -> {
                                setSettingItem(settingItem)
                            }
                            -1 -> {
                                // Failed to install language pack:
                                // fall back to the device locale
                                applyDeviceLocale()
                            }
                            else -> {}
                        }
                    } ?: applyDeviceLocale()


                }

                // Goes through getSettings, so callers receive the debug-adjusted settings rather
                // than the raw cache.
                getSettings()
            }
        }
    }

    override suspend fun sendPushToken(token: String?, pushPermissions : Boolean) {
        withContext(Dispatchers.IO) {
            // Without a token, pushManager fetches one and its callback supplies the token, the
            // permission string and info. With a token, no permission string is sent.
            if (token.isNullOrBlank()) {
                pushManager.fetchToken(context, pushPermissions) { t, s, m ->
                    sendToken(t, s, m)
                }
            } else
                sendToken(token)
        }
    }

    override fun getSettings(): Settings2? {
        // When the debug overlay yields null, the plain cached settings are returned.
        return DebugFieldReflector.applyDebugFields(cachedSettings, Settings2::class.java, debugManagerWrapper.getDebugSettings()?.fields)?: cachedSettings
    }

    override fun getSettingsState(): SuggestAddressParams? {
        return getSettings()?.suggestAddressParams
    }

    override fun setSettingItem(item: AppLocale?) {
        LanguageHandler.getInstance().setOverride(item)
    }

    /**
     * An exact language and country match wins at once, and otherwise the first language-only
     * match is kept. For example, items pt-BR then pt-PT and device pt/PT: pt-BR is taken first,
     * then pt-PT matches and breaks. ENGLISH doubles as the "nothing chosen" marker, so a match
     * that is ENGLISH itself also ends in getDefaultLanguage.
     */
    fun findLanguage(language: String, country: String?): AppLocale {
        var selectedLanguage: AppLocale = AppLocale.ENGLISH
        for (settingItem in getSettingItems()) {
            if (settingItem.languageCode == language) {
                if (!country.isNullOrEmpty() && settingItem.countryCode == country) {
                    selectedLanguage = settingItem
                    break
                } else if (selectedLanguage == AppLocale.ENGLISH) {
                    selectedLanguage = settingItem
                    // keep looking: another locale may also match the country
                }
            }
        }
        // Nothing matched: fall back to the default language
        if (selectedLanguage == AppLocale.ENGLISH) {
            selectedLanguage = getDefaultLanguage() ?: AppLocale.ENGLISH
        }
        return selectedLanguage
    }

    fun getDefaultLanguage(): AppLocale? {
        return getSettings()?.defaultLocale
    }

    /**
     * Result is 1 when the pack was just installed. It is 0 when nothing is needed: already
     * installed, RUSSIAN, or SDK below Lollipop. It is -1 on cancel, failure, a confirmation
     * request, or startInstall failing.
     */
    internal suspend fun loadLanguagePackIfNeeded(locale: AppLocale) : Int {
        return withContext(Dispatchers.IO) {
            suspendCoroutine<Int> { continuation ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val splitInstallManager = SplitInstallManagerFactory.create(context)

                    // RUSSIAN is never requested as a pack, even when it is not listed as
                    // installed.
                    if (!splitInstallManager.installedLanguages.contains(locale.languageCode)
                            && locale != AppLocale.RUSSIAN) {

                        // Create request to install a language
                        val request = SplitInstallRequest
                                .newBuilder()
                                .addLanguage(Locale.forLanguageTag(locale.languageCode))
                                .build()


                        // Create listener to track request state updates
                        val listener = object : SplitInstallStateUpdatedListener {
                            override fun onStateUpdate(state: SplitInstallSessionState) {
                                if (state.status() == SplitInstallSessionStatus.INSTALLED) {
                                    splitInstallManager.unregisterListener(this)
                                    // runCatching absorbs the IllegalStateException a second
                                    // resume would throw, for example when both the failure
                                    // listener and a FAILED state fire.
                                    runCatching { continuation.resume(1) }
                                }
                                // A session needing user confirmation is treated as a failure; no
                                // confirmation dialog is started here.
                                if (state.status() == SplitInstallSessionStatus.CANCELED || state.status() == SplitInstallSessionStatus.FAILED
                                        || state.status() == SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION) {
                                    splitInstallManager.unregisterListener(this)
                                    runCatching { continuation.resume(-1) }
                                }
                            }
                        }

                        // Register listener and start language download & installation.
                        splitInstallManager.registerListener(listener)
                        // If the request cannot even start, the listener is removed so it cannot
                        // resume later, and -1 is returned.
                        splitInstallManager.startInstall(request)
                                .addOnFailureListener {
                                    // Could not download language
                                    splitInstallManager.unregisterListener(listener)
                                    runCatching { continuation.resume(-1) }
                                }
                    } else {
                        // Language pack already installed or not needed
                        runCatching { continuation.resume(0) }
                    }

                } else {
                    runCatching { continuation.resume(0) }
                }
            }
        }
    }

    /**
     * Only prints the stack trace; the failed send is not retried.
     */
    private class ExceptionLogger : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }
}
