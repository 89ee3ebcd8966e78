/*
 * Resolves host strings from remote config JSON, trying a key built from the mobile country code
 * before the default key. Each key's JSON is parsed, and an entry is chosen by city id and locale.
 * Any thrown failure ends in an empty list.
 */
package ru.priravik.tools.remoteconfig

import com.google.gson.Gson

class RemoteConfigHostsManager(private val remoteConfigManager: RemoteConfigManager) {

    companion object {
        private const val HOSTS_DEFAULT_KEY = "hosts"
        private const val HOSTS_BY_MCC_KEY = "hosts_%s"
    }

    suspend fun getHosts(mcc: String? = null, cityId: Int? = null, locale: String? = null): List<String> {
        return try {
            var hosts: List<String>? = null

            if (!mcc.isNullOrEmpty()) {
                hosts = remoteConfigManager.getString(String.format(HOSTS_BY_MCC_KEY, mcc))?.let { getHosts(jsonData = it, cityId = cityId, locale = locale) }
            }

            // An empty list from the MCC key counts as a miss, so the default key is still tried.
            if (hosts.isNullOrEmpty()) {
                hosts = null
            }

            if (hosts == null) {
                hosts = remoteConfigManager.getString(HOSTS_DEFAULT_KEY)?.let { getHosts(jsonData = it, cityId = cityId, locale = locale) }
            }

            hosts ?: emptyList()
        } catch (t: Throwable) {
            emptyList()
        }
    }

    /**
     * A cityId of zero or below counts as absent, and the first matching entry in list order wins.
     * With cityId 5 and locale ru, an entry with idBase 5 or locale ru matches even when its other
     * field differs.
     */
    private fun parseHosts(
        cityId: Int?,
        jsonData: String,
        locale: String?,
    ): List<String>? = cityId.takeIf { it != null && it > 0 }
        .let { idBase ->
            (Gson().fromJson(jsonData, RemoteConfigHosts::class.java) as RemoteConfigHosts?)
                ?.data
                ?.asSequence()
                ?.firstOrNull {
                    (idBase == null && locale == null && it.idBase == null && it.locale == null) ||
                        (idBase != null && locale != null && idBase == it.idBase && locale == it.locale) ||
                        (idBase != null && idBase == it.idBase) ||
                        (locale != null && locale == it.locale)
                }
                ?.hosts
                ?.filterNotNull()
        }

    /**
     * If the first parse gives no hosts, the second parse matches only an entry whose idBase and
     * locale are both null.
     */
    private fun getHosts(jsonData: String, cityId: Int?, locale: String?): List<String>? = when {
        jsonData.isEmpty() -> null
        else -> parseHosts(cityId = cityId, jsonData = jsonData, locale = locale)
            ?.takeIf { hosts -> hosts.isNotEmpty() }
            ?: parseHosts(cityId = null, jsonData = jsonData, locale = null)
    }
}
