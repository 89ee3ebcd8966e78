package ru.priravik.tools.remoteconfig

/**
 * Key/value settings that the app reads by key, e.g. "menu_share_icon_visibility", "abtest_*",
 * "hosts_<mcc>". No remote config service is served, so the values are the defaults given here
 * and a key without one reads as null, on which every caller has its own fallback.
 */
class RemoteConfigManager @JvmOverloads constructor(defaults: Map<String, String> = emptyMap()) {

    private val values: Map<String, String> = HashMap(defaults)

    fun getCachedString(key: String): String? = values[key]

    /**
     * Keys that start with the prefix.
     */
    fun getCachedKeys(prefix: String): Iterable<String>? = values.keys.filter { it.startsWith(prefix) }

    /**
     * The current value of a key; with nothing to fetch, the cached one.
     */
    fun getString(key: String): String? = getCachedString(key)
}
