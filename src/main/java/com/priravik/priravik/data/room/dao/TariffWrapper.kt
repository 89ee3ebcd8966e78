/*
 * Turns TariffCategory objects into storable wrappers keyed by a string form of the tariff id,
 * with the full tariff serialized to JSON by Gson. Conversion runs one way, from tariff to
 * wrapper, and a failing tariff is dropped rather than raising.
 */
package com.priravik.priravik.data.room.dao

import com.google.gson.Gson
import com.priravik.priravik.struct.TariffCategory

data class TariffWrapper(
    var id: String = "",
    val tariffJson: String? = null
) {

    companion object TariffWrapperConverter {

        // Tariffs without an id are skipped (null result)
        fun fromTariff(tariff: TariffCategory?, gson: Gson?): TariffWrapper? {
            return runCatching {
                val tariffId = tariff?.id
                // The id goes through toLong() before toString(), so the key is its whole-number
                // form; if that conversion or the JSON step throws, getOrNull turns the tariff
                // into a skipped null.
                if (tariff != null && tariffId != null) TariffWrapper(
                    id = tariffId.toLong().toString(),
                    tariffJson = (gson ?: Gson()).toJson(tariff)
                ) else null
            }.getOrNull()
        }

        fun fromTariffs(tariffs: List<TariffCategory>?): List<TariffWrapper> {
            // One Gson instance is reused for every tariff in the loop; tariffs without an id or
            // failing conversion are left out, and a null list gives an empty result.
            return runCatching {
                val result = mutableListOf<TariffWrapper>()
                val gson = Gson()
                tariffs?.forEach { tariff ->
                    fromTariff(tariff, gson)?.let { result.add(it) }
                }
                result
            }.getOrElse {
                mutableListOf()
            }
        }
    }
}
