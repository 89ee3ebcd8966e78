/*
 * Persists Template objects as JSON in a Room table, keyed by the template id turned into a
 * string, and decodes them back. toWrappers encodes a list, and toTemplate and toTemplates decode
 * rows. Failures become null, a skipped entry or an empty list rather than exceptions.
 */
package com.priravik.priravik.data.room.dao

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.Template

@Entity
data class FavoriteWrapper(
    @PrimaryKey(autoGenerate = false)
    val id: String = "0",
    val favoriteJson: String? = null
) {
    companion object {
        class FavoriteTypeToken : TypeToken<Template?>()

        /**
         * Every template is kept, but a null id becomes key "0". Several such templates then share
         * one key, and FavoriteDao's REPLACE insert keeps only one of them.
         */
        fun toWrappers(list: List<Template>?): MutableList<FavoriteWrapper> =
            runCatching {
                val wrappers = mutableListOf<FavoriteWrapper>()
                list?.forEach {
                    wrappers.add(
                        FavoriteWrapper(
                            (it.id ?: 0).toString(),
                            Gson().toJson(it)
                        )
                    )
                }
                wrappers
            }.getOrElse {
                // On any exception the stack trace is printed and an empty list is returned, so
                // wrappers already built are discarded.
                it.printStackTrace()
                mutableListOf()
            }

        fun toTemplate(wrapper: FavoriteWrapper?, gson: Gson? = null): Template? =
            wrapper?.let {
                // A null wrapper, null JSON, empty JSON or unparseable JSON all give null.
                it.favoriteJson?.let { json ->
                    if (json.isNotEmpty()) {
                        runCatching {
                            (gson ?: Gson()).fromJson(
                                json,
                                FavoriteTypeToken().type
                            ) as Template
                        }.getOrNull()
                    } else null
                }
            }

        fun toTemplates(
            list: List<FavoriteWrapper>?,
            gson: Gson? = null
        ): List<Template> =
            when {
                // Null or empty input returns a new empty list.
                list.isNullOrEmpty() -> mutableListOf()
                else -> runCatching {
                    val cars = mutableListOf<Template>()
                    list.forEach {
                        // Rows that fail to decode are skipped, and a new Gson is built per row
                        // when none is passed.
                        toTemplate(it, gson ?: Gson())?.let { car ->
                            cars.add(car)
                        }
                    }
                    cars
                }.getOrDefault(mutableListOf())
            }
    }
}
