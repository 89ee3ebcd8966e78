/*
 * Keeps the current AppConfig session in memory, mirrors it into a tag storage and a local data
 * source, and builds country and country-info lists from the server, stored data or a bundled
 * asset. The three volatile fields are shared between the suspend setters and the helloResponse
 * getter, which may block for up to a second to restore the stored session while the app is in the
 * background. getCountries attaches stored infos to server countries, while getCountryInfos(true)
 * attaches fresh server infos to stored countries. Each non-empty info list it returns is also
 * pushed into the phone formatter. User data is delegated to the PictureCacheListener.
 */
package com.priravik.priravik.data

import android.content.Context
import com.google.gson.Gson
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.account.PictureCacheListener
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.api.ApiService
import com.priravik.priravik.feature.debug.DebugFieldReflector
import com.priravik.priravik.feature.debug.DebugManagerWrapper
import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.struct.Country
import com.priravik.priravik.struct.CountryInfo
import com.priravik.priravik.struct.User
import com.priravik.priravik.struct.config.AppConfig
import com.priravik.priravik.util.unboxBoolean
import com.priravik.priravik.util2.AppInfoProvider
import com.priravik.priravik.util2.AppUtils
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Locale
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class AuthDataRepositoryImpl(private val context: Context,
                             private val debugManagerWrapper: DebugManagerWrapper,
                             private val serverApi: ApiService,
                             private val newLocalDataSource: LocalDataSource,
                             private val memoryCache: TagStorage,
                             private val userPreferencesCache: PictureCacheListener) : ProfileRepository {

    private val phonesManager: PhoneFormatter = PhoneFormatter(AppInfoProvider(
            context, debugManagerWrapper.debugSettings))

    private val gson = Gson()

    /**
     * Current session, or null when none has been saved, restored or kept.
     */
    @Volatile private var loginResponse: AppConfig? = null
    @Volatile private var authRequired: Boolean = false
    /**
     * Starts true so the first qualifying read of helloResponse tries a restore; any save or
     * restore attempt clears it, and later reads then skip the restore.
     */
    @Volatile private var restoreRequired: Boolean = true

    /**
     * Blocks the calling thread with runBlocking for up to timeoutMills while reading the stored
     * session. withTimeoutOrNull returns null on timeout instead of throwing, so the catch only
     * sees errors from reading or processing. Restored sessions pass restored = true, which leaves
     * authRequired false.
     */
    private fun blockingTryToRestoreLoginResponse(timeoutMills: Long) {
        if (this.restoreRequired && loginResponse == null) {
            runBlocking {
                try {
                    withTimeoutOrNull(timeoutMills) {
                        val config = newLocalDataSource.getUserSession()
                        // Rechecked because another thread may save a session while this read is
                        // suspended.
                        if (this@AuthDataRepositoryImpl.restoreRequired && this@AuthDataRepositoryImpl.loginResponse == null) {
                            processHelloResponse(DebugFieldReflector.applyDebugFields(config, AppConfig::class.java,
                                    debugManagerWrapper.debugSettings?.debugFields) ?: config,
                                    true)
                        }
                    }
                } catch (error: Throwable) {
                    error.printStackTrace()
                    // Restore the stored session in the background once the blocking attempt has failed
                    GlobalScope.launch(CoroutineErrorHandler(CoroutineExceptionHandler)) {
                        if (loginResponse != null) return@launch
                        val config = newLocalDataSource.getUserSession()
                        if (loginResponse == null && config != null) {
                            processHelloResponse(
                                    DebugFieldReflector.applyDebugFields(config, AppConfig::class.java,
                                            debugManagerWrapper.debugSettings?.debugFields)
                                            ?: config, true)
                        }
                    }
                }
            }
            // Cleared whether the restore succeeded, timed out or failed.
            this.restoreRequired = false
        } else {
            this.restoreRequired = false
        }
    }

    /**
     * Clears the stored session first, then the in-memory one through processHelloResponse, which
     * also sets authRequired to false. Countries and preferences are reset only on request, and a
     * null session is saved again at the end.
     */
    override suspend fun updateConfig(resetPreferences: Boolean, resetCountryInfos: Boolean) {
        newLocalDataSource.saveUserSession(null)
        processHelloResponse(null)
        if (resetCountryInfos) {
            newLocalDataSource.saveCountries(emptyList())
        }
        if (resetPreferences) {
            clearPreferences()
        }

        saveHelloResponse(null)
    }

    override suspend fun loadCountries(): List<Country>? {
        val localCountries = newLocalDataSource.getCountries()
        // An empty list becomes null so that getCountries treats it as nothing cached.
        return if (localCountries.isEmpty()) null else localCountries
    }

    /**
     * Drops both in-memory country keys and empties both stored lists; the session itself is kept.
     */
    override suspend fun clearHelloCache() {
        memoryCache.remove("Countries")
        memoryCache.remove("CountriesInfo")
        newLocalDataSource.saveCountries(emptyList())
        newLocalDataSource.saveCountryInfos(emptyList())
    }

    /**
     * Saving disables any pending restore. A null response is still written under LOGIN, but
     * CURRENCY is only replaced when the response has a currency.
     */
    override suspend fun saveHelloResponse(response: AppConfig?) {
        restoreRequired = false
        this.loginResponse = response

        memoryCache.put("LOGIN", response)
        response?.currency?.let {
            memoryCache.put("CURRENCY", it)
        }
        newLocalDataSource.saveUserSession(response)
    }

    override suspend fun getCountryInfos(preferRemote: Boolean): List<CountryInfo> = withContext(Dispatchers.IO) {
        val items = arrayListOf<CountryInfo>()
        if (preferRemote) {
            // An empty server list is handled like no answer.
            val remoteCountryInfos = serverApi.getCountryInfos()?.takeIf { it.isNotEmpty() }
            if (remoteCountryInfos != null) {
                newLocalDataSource.saveCountryInfos(remoteCountryInfos)
                items.addAll(remoteCountryInfos)

                // Each stored country whose code equals an info code exactly gets that info. For
                // example, "DE" matches "DE" but not "de", unlike the reserve path below.
                val localCountries = loadCountries()?.toMutableList()
                if (localCountries?.isNotEmpty() == true) {
                    remoteCountryInfos.forEach { info ->
                        localCountries.forEachIndexed { index, country ->
                            if (country.countryCode == info.code) {
                                country.info = info
                                localCountries[index] = country
                            }
                        }
                    }
                    newLocalDataSource.saveCountries(localCountries)
                }
            } else {
                // Fall back to the bundled reserve list when no country infos are stored locally
                if (getCountryInfos(false).isEmpty()) {
                    var jsonCountries = ""
                    var reader: BufferedReader? = null
                    try {
                        // Lines are joined without separators. A read error leaves a partial or
                        // empty string, and the parse below may then yield null.
                        reader = BufferedReader(InputStreamReader(context.resources.assets.open("countries_reserve.json")))
                        do {
                            val line: String? = reader.readLine()
                            if (line != null) {
                                jsonCountries += line
                            }
                        } while (line != null)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    } finally {
                        reader?.close()
                    }

                    // A parse failure gives null, so nothing is saved and the result stays empty.
                    val reserveCountryInfos = kotlin.runCatching {
                        gson.fromJson<List<CountryInfo>>(jsonCountries, CountryInfoListType().type)
                    }.getOrNull()

                    if (reserveCountryInfos != null) {
                        val reserveCountryInfoMutableList = reserveCountryInfos.toMutableList()
                        val resultInfos = arrayListOf<CountryInfo>()
                        val localCountries = loadCountries()
                        // Keeps only reserve infos whose code matches a stored country, ignoring
                        // case under Locale.US (so "us" matches "US"), and renames each to that
                        // country's name. With no stored countries, an empty list is saved.
                        localCountries?.forEach { country ->
                            reserveCountryInfoMutableList
                                    .firstOrNull { info -> info.code?.lowercase(Locale.US) == country.countryCode?.lowercase(Locale.US) }
                                    ?.let {
                                        it.name = country.name
                                        resultInfos.add(it)
                                    }

                        }
                        newLocalDataSource.saveCountryInfos(resultInfos)
                        items.addAll(resultInfos)
                    }
                }
            }
        } else {
            val localInfos = newLocalDataSource.getCountryInfos()
            if (localInfos.isNotEmpty()) {
                items.addAll(localInfos)
            }
        }

        // An empty result leaves the formatter's previous list in place.
        if (items.isNotEmpty()) {
            phonesManager.updateCountryInfoList(items)
        }

        return@withContext items
    }

    override val helloResponse: AppConfig?
        get() {
            // A restore is tried only when the app is not in the foreground, a current activity
            // name is known, and that activity is not the launcher activity.
            if (!PriravikApplication.isForeground() &&
                    PriravikApplication.getCurrentActivityName().isNotEmpty() &&
                    PriravikApplication.getCurrentActivityName() != context.packageManager
                            .getLaunchIntentForPackage(context.packageName)?.component?.className) {
                blockingTryToRestoreLoginResponse(1000L)
            }
            // Debug fields are overlaid on every read, falling back to the raw session when the
            // overlay returns null.
            return DebugFieldReflector.applyDebugFields(
                    loginResponse,
                    AppConfig::class.java,
                    debugManagerWrapper.debugSettings?.debugFields
            ) ?: loginResponse
        }

    override suspend fun processHelloResponse(response: AppConfig?, restored: Boolean) {
        saveHelloResponse(response)
        // True only for a non-null response that was not restored from storage.
        authRequired = response != null && !restored
    }

    override suspend fun clearCountries() {
        newLocalDataSource.clearTrackOrders()
    }

    override val lastUpdate: Long
        get() = AppUtils.getServerTime(loginResponse?.localTimestamp ?: 0, loginResponse?.serverTimeStamp
                ?: 0)

    override suspend fun getCountries(): List<Country>? = withContext(Dispatchers.IO) {
        // A non-empty stored list is returned as is, without contacting the server.
        if (loadCountries() != null) return@withContext loadCountries()

        // A null server result is returned as null and nothing is saved.
        val remoteCountries = serverApi.getCountries()?.toMutableList()
        // Only stored infos are used here, matched to countries by exact code as in
        // getCountryInfos.
        val remoteDoCountryInfos = getCountryInfos(false)
        remoteCountries?.let { list ->
            remoteDoCountryInfos.forEach { info ->
                list.forEachIndexed { index, country ->
                    if (country.countryCode == info.code) {
                        country.info = info
                        list[index] = country
                    }
                }
            }
        }
        remoteCountries?.let {
            newLocalDataSource.saveCountries(it)
        }
        return@withContext remoteCountries
    }

    override val phoneRegistry: PhoneFormatter
        get() = phonesManager
    override val isAuthorized: Boolean
        get() = userPreferencesCache.run { isBusy() && loginResponse?.success.unboxBoolean() }
    override val isLoggedIn: Boolean
        get() = loginResponse?.entranceRequired.unboxBoolean()

    override fun saveUser(account: User) {
        userPreferencesCache.setUser(account)
    }

    override val user: User
        get() = (userPreferencesCache.getUser() ?: User()).copy()

    override fun setFlag(authRequired: Boolean) {
        this.authRequired = authRequired
    }

    fun clearPreferences() {
        userPreferencesCache.refresh()
    }
}
