/*
 * Converts CountryInfo objects to and from rows that hold an integer id and the object as Gson
 * JSON. Every conversion catches errors and returns null or an empty list instead of throwing.
 * Each method takes an optional Gson, so the list conversions build one instance and reuse it for
 * every item.
 */
package com.priravik.priravik.data.room.dao

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.CountryInfo

data class CountryInfoWrapper(
    var id: Int = 0,

    val countryInfoJson: String? = null
) {
    companion object {

        /**
         * Returns null both for a null info and when serializing throws, so a caller cannot tell
         * the two cases apart.
         */
        fun fromCountryInfo(id: Int, info: CountryInfo?, gson: Gson? = null): CountryInfoWrapper? {
            try {
                if (info != null) {
                    return CountryInfoWrapper(id, (gson ?: Gson()).toJson(info))
                }
            } catch (t: Throwable) {
                // falls back to null below
            }
            return null
        }

        fun toWrapperList(list: List<CountryInfo?>?): List<CountryInfoWrapper> {
            val result = mutableListOf<CountryInfoWrapper>()
            try {
                val gson = Gson()
                // The id is the item's position in the input list, and skipped nulls still count.
                // For example, [a, null, b] gives ids 0 and 2.
                list?.forEachIndexed { index, info ->
                    val wrapper = fromCountryInfo(index, info, gson)
                    if (wrapper != null) {
                        result.add(wrapper)
                    }
                }
            } catch (t: Throwable) {
                return mutableListOf()
            }
            return result
        }

        fun toCountryInfo(wrapper: CountryInfoWrapper?, gson: Gson? = null): CountryInfo? {
            try {
                val json = wrapper?.countryInfoJson
                // A null wrapper, or JSON that is null or empty, returns null without calling
                // Gson.
                if (json.isNullOrEmpty()) {
                    return null
                }
                return (gson ?: Gson()).fromJson<CountryInfo>(json, CountryInfoTypeToken().type)
            } catch (t: Throwable) {
                // unreadable JSON yields no country info
            }
            return null
        }

        fun toCountryInfoList(list: List<CountryInfoWrapper>?, gson: Gson? = null): List<CountryInfo?> {
            if (list.isNullOrEmpty()) {
                return mutableListOf()
            }
            try {
                val actualGson: Gson = gson ?: Gson()
                // Entries whose JSON is missing or unreadable are dropped. The result can be
                // shorter than the input, and it holds no nulls despite its declared type.
                return list.mapNotNull { toCountryInfo(it, actualGson) }
            } catch (t: Throwable) {
                // falls back to an empty list below
            }
            return mutableListOf()
        }
    }

    /**
     * Supplies the CountryInfo Type that fromJson needs.
     */
    private class CountryInfoTypeToken: TypeToken<CountryInfo>()
}
