/*
 * Holds the app's Gson and its ktor JSON serializer, both built from one GsonBuilder setup once
 * configure runs. Until then, gson returns a new default Gson on each access and serializer
 * delegates to a default GsonSerializer.
 */
package com.priravik.priravik.data

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.priravik.priravik.api.GsonTypeAdapter
import com.priravik.priravik.struct.PushMessage
import com.priravik.priravik.util2.NotificationCenter
import io.ktor.client.features.json.GsonSerializer
import io.ktor.client.features.json.JsonSerializer

class JsonProvider {

    private var gsonInstance: Gson? = null
    private val switchableSerializer = SwitchableJsonSerializer()

    val gson: Gson
        get() = gsonInstance ?: Gson()

    val serializer: JsonSerializer
        get() = switchableSerializer

    fun configure(notificationCenter: NotificationCenter) {
        // One block serves both targets, so Gson and ktor decode PushMessage with the same
        // adapter.
        val config: GsonBuilder.() -> Unit = {
            registerTypeAdapter(PushMessage::class.java, GsonTypeAdapter.PushMessageAdapter(notificationCenter))
        }
        gsonInstance = GsonBuilder().apply(config).create()
        switchableSerializer.setSerializer(GsonSerializer(config))
    }

}
