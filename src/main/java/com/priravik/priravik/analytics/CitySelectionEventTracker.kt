/*
 * Turns city and country selection actions into analytics events sent straight to the injected
 * EventLogger, some with city id parameters built through MapParams. A mutable enabled switch,
 * changed through setEnabled, gates every tracking method except trackDeletedAddressSearch, and
 * while it is false those gated calls log nothing.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.EventLogger
import com.priravik.priravik.analytics2.MapParams
import com.priravik.priravik.struct.City

class CitySelectionEventTracker(private val analytics: EventLogger) : CitySelectionEvents {

    /**
     * Starts true, so events log until setEnabled(false) is called; setting it back to true
     * resumes logging.
     */
    private var enabled: Boolean = true

    override fun trackCountryChange() {
        if (enabled) {
            analytics.logEvent("cCountry")
        }
    }

    override fun trackCountryButton() {
        if (enabled) {
            analytics.logEvent("bCountry")
        }
    }

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * Logs without checking enabled, so this event still goes out after setEnabled(false).
     */
    override fun trackDeletedAddressSearch() {
        analytics.logEvent("sCityDeletedAddressSearch")
    }

    override fun trackCitySelected(selectedCity: City, cityId: Int?) {
        // cityId goes through Kotlin's nullable toString, so a null id is sent as the text "null"
        // rather than being left out.
        if (enabled) {
            analytics.logEventWithParams(
                "cCity",
                MapParams.withParams(
                    LinkedHashMap(),
                    "id_city" to cityId.toString(),
                    "id_ccity" to selectedCity.id.toString()
                )
            )
        }
    }

    override fun trackCitySearch(query: String) {
        // Only a one-character query counts: typing "M" logs once, "Mo" does not, and deleting
        // back to "M" logs again.
        if (enabled && query.length == 1) {
            analytics.logEvent("cSearchCity")
        }
    }

    override fun trackCitiesOpen(cityId: Int?) {
        if (enabled) {
            analytics.logEventWithParams(
                "tCitiesOpen",
                MapParams.withParam(
                    LinkedHashMap(),
                    "id",
                    cityId.toString()
                )
            )
        }
    }


}
