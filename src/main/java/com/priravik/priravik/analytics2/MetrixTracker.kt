/*
 * Sends a fixed set of analytics events to the Metrix SDK, and only in the alternative
 * distribution flavor. All three logging entry points lead into logEventWithParams. It first asks
 * shouldTrack whether the event may pass. It then maps the event name to zero or more tokens
 * through mapEventNames, which is keyed by the lowercased build version name, and sends each token
 * as a separate Metrix event.
 */
package com.priravik.priravik.analytics2

import android.annotation.SuppressLint
import android.content.Context
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.util2.AppUtils
import ir.metrix.sdk.Metrix
import java.util.Locale

class MetrixTracker(private val context: Context) : EventLogger {

    // Maps an internal event name to the Metrix event tokens of the current app build
    @SuppressLint("DefaultLocale")
    private fun mapEventNames(name: String): List<String> {
        val appVersion = AppConfig.getInstance().versionName.lowercase(Locale.getDefault())
        val maximCafe = "maximCafe".lowercase(Locale.getDefault())
        val maximMyket = "maximMyket".lowercase(Locale.getDefault())
        val maximFa = "maximFa".lowercase(Locale.getDefault())

        // Any version name other than the three listed gets no tokens, so nothing is sent.
        return when (appVersion) {
            maximFa -> {
                when(name) {
                    "sLoginReady" -> listOf("djtss")
                    "sOrderCancel" -> listOf("qukat")
                    "bOrder" -> listOf("sjbpy")
                    else -> emptyList()
                }
            }
            // Both versions share one token set, and sLoginReady sends two events here.
            maximCafe, maximMyket -> {
                when(name) {
                    "sLoginReady" -> listOf("innvd", "otmnl")
                    "sOrderCancel" -> listOf("xpryh")
                    "bOrder" -> listOf("sryyd")
                    else -> emptyList()
                }
            }
            else -> emptyList()
        }
    }

    private fun shouldTrack(name: String, parameters: Map<String, String>?): Boolean {
        // sOrderCancel is dropped when its id parameter equals "100". A null map lets it pass
        // because the lookup yields null. Names not listed are never tracked.
        return when (name) {
            "sOrderCancel" -> parameters?.get("id") != "100"
            "sLoginReady" -> true
            "bOrder" -> true
            else -> false
        }
    }

    override fun logEvent(name: String) {
        logEventWithParams(name, null)
    }

    override fun logEventWithParam(name: String, paramName: String, value: String?) {
        // A null value is sent as an empty string instead of dropping the parameter.
        logEventWithParams(name, mapOf(paramName to (value ?: "")))
    }

    override fun logEventWithParams(name: String, parameters: Map<String, String>?) {
        if (AppUtils.isAlternativeDistributionFlavor() && shouldTrack(name, parameters))
            mapEventNames(name).filter { it.isNotEmpty() }.forEach { event ->
                runCatching {
                    // SDK failures are caught per token, so one failing event does not stop the
                    // rest.
                    Metrix.getInstance().newEvent(event)
                }
            }
    }
}
