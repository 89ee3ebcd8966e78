/*
 * Checks how RemoteConfigHostsManager picks a host list from remote config JSON. It picks the key
 * first, trying "hosts_" plus the MCC before plain "hosts". Within that key's "data" array it
 * prefers an entry whose "id_base" matches the city id, then one whose "locale" matches, then one
 * with neither filter. Each case builds a RemoteConfigManager over a plain map from key to JSON
 * text.
 */
package ru.priravik.tools.remoteconfig

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class RemoteConfigHostsManagerTest {

    /**
     * getHosts is called inside runBlocking, so the helper returns the list directly; every filter
     * is optional and defaults to null.
     */
    private fun hosts(config: Map<String, String>, mcc: String? = null, cityId: Int? = null, locale: String? = null) =
        runBlocking { RemoteConfigHostsManager(RemoteConfigManager(config)).getHosts(mcc, cityId, locale) }

    /**
     * One entry for each rule of choice: a city match, a locale match, and an entry with no
     * filter.
     */
    private val byCityAndLocale = """{"data": [
        {"id_base": 5, "hosts": ["city5.test"]},
        {"locale": "fa", "hosts": ["fa.test"]},
        {"hosts": ["default.test"]}]}"""

    @Test
    fun theMccKeyComesBeforeTheDefaultKey() {
        val config = mapOf(
            "hosts_250" to """{"data": [{"hosts": ["mcc250.test"]}]}""",
            "hosts_251" to """{"data": []}""",
            "hosts" to """{"data": [{"hosts": ["default.test"]}]}""")
        assertEquals(listOf("mcc250.test"), hosts(config, mcc = "250"))
        // An MCC without a key or with no hosts under it falls through to "hosts"
        assertEquals(listOf("default.test"), hosts(config, mcc = "999"))
        assertEquals(listOf("default.test"), hosts(config, mcc = "251"))
    }

    @Test
    fun entriesAreChosenByCityThenLocaleElseTheUnfilteredOne() {
        val config = mapOf("hosts" to byCityAndLocale)
        // City 5 matches the first entry, and that entry wins even though locale "fa" would also
        // match the second.
        assertEquals(listOf("city5.test"), hosts(config, cityId = 5, locale = "fa"))
        assertEquals(listOf("fa.test"), hosts(config, cityId = 7, locale = "fa"))
        // A city id of 0 counts as none
        assertEquals(listOf("fa.test"), hosts(config, cityId = 0, locale = "fa"))
        // Neither city 7 nor "en" matches any filter, so the entry without filters is used.
        assertEquals(listOf("default.test"), hosts(config, cityId = 7, locale = "en"))
    }

    @Test
    fun noKeyOrBrokenJsonGivesNoHosts() {
        assertEquals(emptyList<String>(), hosts(emptyMap()))
        // "hosts_250" is absent, so the lookup falls to "hosts". Its text is not valid JSON, and
        // the result is an empty list rather than an exception.
        assertEquals(emptyList<String>(), hosts(mapOf("hosts" to "{not json"), mcc = "250"))
    }
}
