/*
 * Stores a Country in a Room table as Gson JSON under an integer id, and converts in both
 * directions. Writes go through toWrapper and toWrappers, and reads go through toCountry and
 * toCountries. Every conversion catches exceptions, so a bad entry gives null or is dropped from
 * the list instead of throwing.
 */
package com.priravik.priravik.data.room.dao

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.Country

@Entity
data class CountryWrapper(
    @PrimaryKey(autoGenerate = false) var id: Int = 0,
    val countryJson: String? = null
) {
    companion object {
        /**
         * This subclass keeps the generic type at runtime, so Gson can decode into Country.
         */
        class CountryTypeToken : TypeToken<Country?>()

        fun toWrapper(
            id: Int,
            country: Country?,
            gson: Gson? = null
        ): CountryWrapper? = runCatching {
            /**
             * A null country or a country without an id gives no row, and any Gson exception also
             * ends as null.
             */
            if (country != null && country.id != null) CountryWrapper(
                id,
                (gson ?: Gson()).toJson(country)
            ) else null
        }.getOrNull()

        // The position in the list becomes the row id
        fun toWrappers(list: List<Country>?): MutableList<CountryWrapper> =
            runCatching {
                // One Gson instance is shared by every toWrapper call in the loop.
                val gson = Gson()
                val wrappers = mutableListOf<CountryWrapper>()
                // Skipped countries still use up an index, so ids can have gaps: for [a, b without
                // id, c] the rows get ids 0 and 2.
                list?.forEachIndexed { i, country ->
                    toWrapper(i, country, gson)?.let {
                        wrappers.add(it)
                    }
                }
                wrappers
            }.getOrDefault(mutableListOf())

        /**
         * A null wrapper, null JSON, empty JSON or unparseable JSON all give null.
         */
        fun toCountry(wrapper: CountryWrapper?, gson: Gson? = null): Country? = wrapper?.let {
            it.countryJson?.let { json ->
                if (json.isNotEmpty()) {
                    runCatching {
                        (gson ?: Gson()).fromJson(
                            json,
                            CountryTypeToken().type
                        ) as Country
                    }.getOrNull()
                } else null
            }
        }

        fun toCountries(list: List<CountryWrapper>?, gson: Gson? = null): List<Country> =
            when {
                // Null or empty input returns a new empty list without running the loop.
                list.isNullOrEmpty() -> mutableListOf()
                else -> runCatching {
                    val countries = mutableListOf<Country>()
                    list.forEach {
                        // Entries that fail to decode are left out, and when no gson is passed a
                        // new Gson is built for each entry.
                        toCountry(it, gson ?: Gson())?.let { country ->
                            countries.add(country)
                        }
                    }
                    countries
                }.getOrDefault(mutableListOf())
            }
    }
}
