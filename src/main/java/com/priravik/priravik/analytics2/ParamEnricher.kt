/*
 * Returns null for an empty name. Names in the system list come back unchanged. Any other name,
 * null included, gets a fresh copy of its params with context flags read from TagStorage. Each
 * flag is added only when isApplicableTo allows it for the logger's type. Added keys overwrite
 * incoming values of the same name.
 */
package com.priravik.priravik.analytics2

import androidx.core.util.Pair
import com.priravik.priravik.account.PictureCacheListener
import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.repository.status.StatusFilters
import com.priravik.priravik.struct.config.AppConfig as LoginInfo
import com.priravik.priravik.struct.status.Status

/**
 * Enriches event params with app-wide context (login status, network,
 * active orders, phone id) for a particular logger.
 *
 * System events (USER_INFO, DEVICE_INFO, abTesting) are passed through
 * unchanged. Which params are added depends on the type of `logger`.
 */
class ParamEnricher(
    private val memoryCache: TagStorage,
    private val userPreferencesCache: PictureCacheListener
) : EventParamProcessor {

    private fun isEnrichable(name: String?): Boolean = when (name) {
        "USER_INFO",
        "abTesting",
        "DEVICE_INFO" -> false
        else -> true
    }

    /**
     * login and net go to every logger. order goes to any logger but AppsFlyerAnalytics, while
     * id_order and id_phone go only to it. DetailedAnalytics gets all five. So AppsFlyerAnalytics
     * gets login, net, id_phone and id_order, but not order.
     */
    private fun isApplicableTo(name: String?, logger: EventLogger): Boolean = (when (name) {
        "id_order", "id_phone" -> logger is AppsFlyerAnalytics
        "order"                -> logger !is AppsFlyerAnalytics
        else                   -> true
    }) || logger is DetailedAnalytics

    override fun process(
        logger: EventLogger,
        name: String?,
        params: Map<String, String>?
    ): Pair<String?, Map<String, String>?>? {
        // A null name passes this check and is enriched, because it falls into the else branch of
        // isEnrichable.
        if (name != null && name.isEmpty()) {
            return null
        }

        if (!isEnrichable(name)) {
            return Pair.create(name, params)
        }

        // Copying leaves the caller's map untouched.
        val enriched = if (params != null) HashMap(params) else HashMap()

        try {
            if (isApplicableTo("login", logger)) {
                val login = memoryCache.get("LOGIN")
                // "1" needs both a cached LOGIN entry and isBusy() returning true.
                if (login != null && userPreferencesCache.isBusy()) {
                    enriched["login"] = "1"
                } else {
                    enriched["login"] = "0"
                }
            }

            if (isApplicableTo("net", logger)) {
                val connected = memoryCache.get("NETWORK_CONNECTION")
                // Only a value equal to true gives "1"; null or any other value gives "0".
                if (connected == true) {
                    enriched["net"] = "1"
                } else {
                    enriched["net"] = "0"
                }
            }

            if (isApplicableTo("order", logger)) {
                val trips = memoryCache.get("Trips") as? List<Status>
                val hasActiveOrder = StatusFilters.filterVisible(trips).isNotEmpty()
                if (hasActiveOrder) {
                    enriched["order"] = "1"
                } else {
                    enriched["order"] = "0"
                }
            }

            if (isApplicableTo("id_phone", logger)) {
                val login = memoryCache.get("LOGIN") as? LoginInfo
                val phoneId = login?.phoneId
                if (phoneId != null) {
                    // Written through toLong(), so the text never has a decimal part.
                    enriched["id_phone"] = phoneId.toLong().toString()
                } else {
                    enriched["id_phone"] = "0"
                }
            }

            if (isApplicableTo("id_order", logger)) {
                val trips = memoryCache.get("Trips") as? List<Status>
                val filteredTrips = StatusFilters.filterVisible(trips)
                if (filteredTrips.isNotEmpty()) {
                    // Visible order ids are joined with ", ", giving e.g. "12, 15"; with none, the
                    // value is an empty string.
                    enriched["id_order"] = filteredTrips.joinToString(", ") { it.id.toString() }
                } else {
                    enriched["id_order"] = ""
                }
            }

            when (name) {
                "bOrder" -> {
                    // For bOrder, login and net are removed after being added, and so are any the
                    // caller passed in.
                    enriched.remove("login")
                    enriched.remove("net")
                }
            }
        } catch (e: Throwable) {
            // Return whatever was assembled so far.
        }

        // If an exception stopped enrichment midway, the keys added before it are still returned.
        return Pair.create(name, enriched)
    }
}
