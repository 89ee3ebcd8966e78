/*
 * Holds an AppConfig as JSON in a Room row whose id defaults to 0. toWrapper never sets the id, so
 * every wrapper it builds targets that same single row.
 */
package com.priravik.priravik.data.room.dao

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.config.AppConfig

@Entity
data class HelloWrapper(
    @PrimaryKey(autoGenerate = false) val id: Int = 0,
    val helloJson: String? = null
) {

    companion object {
        class HelloTypeToken : TypeToken<AppConfig?>()

        /**
         * A null config or a Gson failure gives a wrapper with null JSON, which toHello reads back
         * as null.
         */
        fun toWrapper(hello: AppConfig?): HelloWrapper = runCatching {
            when (hello) {
                null -> HelloWrapper()
                else -> HelloWrapper(helloJson = Gson().toJson(hello))
            }
        }.getOrDefault(HelloWrapper())

        /**
         * Returns null for a null wrapper or for JSON that is null, empty or unparseable.
         */
        fun toHello(wrapper: HelloWrapper?): AppConfig? = wrapper?.let {
            it.helloJson?.let { json ->
                if (json.isNotEmpty()) {
                    runCatching {
                        Gson().fromJson(json, HelloTypeToken().type) as AppConfig
                    }.getOrNull()
                } else null
            }
        }
    }
}
