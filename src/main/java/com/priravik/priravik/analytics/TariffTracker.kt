/*
 * Logs tariff-screen events; the confirm and select events carry tariff classId values as
 * parameters.
 */
package com.priravik.priravik.analytics

import com.google.gson.Gson
import com.priravik.priravik.analytics2.EventLogger
import com.priravik.priravik.analytics2.MapParams
import com.priravik.priravik.struct.Tariff
import java.util.LinkedHashMap

class TariffTracker(private val analytics: EventLogger) : TariffEvents {
    override fun trackInfo() {
        analytics.logEvent("bTariffInfo")
    }

    override fun trackTariffsOk(tariffList: List<Tariff>) {
        // An empty list logs nothing. Otherwise the classIds are sent as one JSON array string,
        // e.g. [3,5].
        if (tariffList.isNotEmpty()) {
            analytics.logEventWithParam(
                "bTariffOk",
                "id_tariff",
                Gson().toJson(tariffList.map { it.classId })
            )
        }
    }

    override fun trackTariffSelected(tariff: Tariff, isMulti: Boolean, idList: Set<Int>) {
        // Single mode logs only when exactly one id is chosen. Multi mode needs a non-empty set
        // and sends st "1" if this tariff's id is in it, "0" if not. Any other case logs nothing.
        when {
            !isMulti && idList.size == 1 -> {
                analytics.logEventWithParam("cTariff", "tp", "${tariff.classId}")
            }
            (idList.size > 0) && isMulti -> {
                analytics.logEventWithParams(
                    "cTariffMulti",
                    MapParams.withParams(
                        LinkedHashMap(),
                        "tp" to tariff.classId.toString(),
                        "st" to if (idList.contains(tariff.classId)) "1" else "0"
                    )
                )
            }
        }
    }

    override fun trackOpen() {
        analytics.logEvent("tTariffsOpen")
    }

}
