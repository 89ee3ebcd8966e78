/*
 * Finds the base URL for the service API. It gathers candidate hosts, pings each one in order,
 * first over https and then over http, and caches the first usable URL read from a ping response.
 * getActiveHost calls getHost under a mutex. getHost returns the cached host or the debug override
 * if either is set; otherwise it builds the candidate list and tests it in handleHosts. A
 * successful result is kept in memory and saved to preferences as lastCheckedHost. Calling
 * setHosts or clear drops the in-memory value, so the next call resolves the host again.
 */
package com.priravik.priravik.api.hosts

import android.content.Context
import android.text.TextUtils
import android.webkit.URLUtil
import com.priravik.priravik.account.PictureCacheListener
import com.priravik.priravik.api.SchemeOverrideInterceptor
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.exceptions.PingRedirectException
import com.priravik.priravik.feature.debug.DebugManagerWrapper
import com.priravik.priravik.util2.AppInfoProvider
import com.priravik.priravik.util2.LanguageHandler
import com.priravik.priravik.settings.AppPreferences
import io.ktor.util.cio.toByteArray
import java.net.URL
import java.nio.charset.Charset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

internal class HostManagerImpl(
    private val context: Context,
    private val debugManagerWrapper: DebugManagerWrapper,
    private val commonApi: CommonApi,
    private val pingInterceptor: SchemeOverrideInterceptor,
    private val prefs: AppPreferences,
    private val userPreferencesCache: PictureCacheListener,
    private val rcHostsReceiver: RcHostsReceiver,
) : HostsRepository {

    private val servicePath = "Services/Public.svc/"
    /**
     * Read and written inside the mutex in getHost and handleHosts, but clear() resets it without
     * taking the lock.
     */
    private var cachedHost: String? = null
    private var callback: HostsOptions? = null

    private val mutex = Mutex()

    companion object {}

    override fun clear() {
        cachedHost = null
    }

    override fun setHosts(hosts: Set<String>) {
        // Only valid URLs are stored. Stored hosts are tried after the last working host and the
        // remote-config hosts.
        val filtered = hosts.filter { URLUtil.isValidUrl(it) }
        prefs.hosts = filtered.toMutableSet()
        clear()
    }

    override fun setOptions(options: HostsOptions?) {
        callback = options
    }

    override suspend fun getActiveHost(): String {
        return withContext(Dispatchers.IO) {
            "${getHost()}$servicePath"
        }
    }

    private suspend fun getAllAvailableHosts(): List<String> {
        val list = mutableListOf<String>()
        // Skips null, empty and repeated entries, so each host keeps the position where it first
        // appeared.
        fun addHost(host: String?) {
            if (!host.isNullOrEmpty() && !list.contains(host)) {
                list.add(host)
            }
        }

        fun addHosts(hosts: List<String>?) {
            hosts?.forEach { host ->
                addHost(host)
            }
        }

        return withContext(Dispatchers.IO) {
            if (prefs.lastCheckedHost.isNotEmpty()) {
                addHost(prefs.lastCheckedHost)
            }
            // Any failure here, including the MCC or user lookup, is swallowed. The list then
            // falls back to stored and built-in hosts.
            val fetchedHosts = runCatching {
                // requestHosts runs only when there is no last working host, for example on first
                // use or after a failed resolution cleared it.
                if (list.isEmpty()) {
                    rcHostsReceiver.requestHosts(true)
                }

                val appInfo = AppInfoProvider(context, debugManagerWrapper.settings)
                val mcc = appInfo.getMcc()
                val city = userPreferencesCache.getUser()?.location?.id
                val language = LanguageHandler.getInstance().overrideLanguage?.languageCode
                rcHostsReceiver.getHosts(mcc, city, language)
            }
            addHosts(fetchedHosts.getOrNull())
            addHosts(ArrayList(prefs.hosts))
            addHosts(AppConfig.getInstance().serverList)

            list
        }
    }

    private suspend fun getHost(): String {
        return withContext(Dispatchers.IO) {
            mutex.withLock {
                // A non-blank cached value is returned with no network call.
                if (!cachedHost.isNullOrBlank()) {
                    return@withContext cachedHost!!
                }

                // The override is cached too, so turning it off later still returns it until
                // clear() runs.
                debugManagerWrapper.settings?.run {
                    if (hostOverrideEnabled && hostOverride != null) {
                        cachedHost = hostOverride
                        return@withContext hostOverride!!
                    }
                }

                val hosts = getAllAvailableHosts()
                val host = handleHosts(hosts)
                if (host != null) {
                    host
                } else {
                    prefs.lastCheckedHost = ""
                    cachedHost = null
                    throw Exception()
                }
            }
        }
    }

    private suspend fun handleHosts(hosts: List<String>): String? {
        return withContext(Dispatchers.IO) {
            for (host in hosts) {
                val h = pingHost(host + servicePath)?.normalizeUrl()

                if (h != null && h.toHttpUrlOrNull() != null) {
                    cachedHost = h
                    prefs.lastCheckedHost = h
                    return@withContext h
                }
            }
            null
        }
    }

    private suspend fun pingHost(host: String): String? {
        return withContext(Dispatchers.IO) {
            // If https fails, the loop moves on to http; if http fails, the method returns null. A
            // non-200, non-3xx response over http also ends with null.
            for (scheme in listOf("https", "http")) {
                try {
                    pingInterceptor.setScheme(scheme)
                    val response = commonApi.ping(
                        host = host,
                        currentCity = callback?.currentCity,
                        targetCity = callback?.targetCity,
                    )
                    if (response != null) {
                        if (response.status.value == 200) {
                            callback?.currentCity(null)?.targetCity = null
                            // The whole body is used when the first line can't be read
                            return@withContext runCatching {
                                response.content.readUTF8Line(Int.MAX_VALUE)
                            }.getOrElse {
                                String(response.content.toByteArray(), Charset.forName("UTF-8"))
                            }
                        } else if (response.status.value in 300..399) {
                            // Redirects skip the http retry and the remaining hosts, because the
                            // catch below rethrows them out of getHost.
                            throw PingRedirectException(response.status.value, response.headers["Location"])
                        }
                    } else {
                        throw Exception()
                    }
                } catch (e: PingRedirectException) {
                    throw e
                } catch (e: Throwable) {
                    if ("http" == scheme) {
                        return@withContext null
                    }
                } finally {
                    // Runs after every attempt, including a rethrown redirect, so the chosen
                    // scheme does not carry over into later requests.
                    pingInterceptor.setScheme("")
                }
            }
            null
        }
    }

    private fun String.normalizeUrl(): String {
        // A blank body gives "", which fails toHttpUrlOrNull, so that host is skipped.
        if (isNullOrBlank()) {
            return ""
        }
        var host = replace("\\", "").replace("\"", "")
        host = if (host.endsWith("/")) host else "$host/"
        host = if (URLUtil.isNetworkUrl(host)) host else "http://$host"
        return try {
            val mUri = URL(host).toURI()
            // A parse failure or a URL with no host name gives "", which rejects the candidate.
            if (!TextUtils.isEmpty(mUri.host)) host else ""
        } catch (t: Throwable) {
            ""
        }
    }
}
