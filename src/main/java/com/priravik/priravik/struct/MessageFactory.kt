package com.priravik.priravik.struct

import android.location.Location
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.status.OrderCounters

/**
 * One WebSocket message, both ways: {"type","action","body","text","payload"}. A message with a
 * non-empty text asks for its payload to be sent back as the acknowledgement.
 */
class MessageFactory(
    @SerializedName("type") val type: String? = null,
    @SerializedName("action") val action: String? = null,
    @SerializedName("body") val body: JsonElement? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("payload") val payload: JsonElement? = null
) {

    /**
     * The body read as the given class; null without a body or when it does not fit.
     */
    fun <T> getAs(type: Class<T>): T? = runCatching { gson.fromJson(body, type) }.getOrNull()

    fun <T> getList(token: TypeToken<T>): T? = runCatching { gson.fromJson<T>(body, token.type) }.getOrNull()

    companion object {
        private val gson = Gson()

        fun parse(json: String?): MessageFactory? =
            runCatching { gson.fromJson(json, MessageFactory::class.java) }.getOrNull()

        fun <T> create(type: String, action: String?, body: T?): MessageFactory =
            MessageFactory(type, action, body?.let { gson.toJsonTree(it) })

        /**
         * Sent on open: the client's change counters, to which the server answers with the trips.
         */
        fun fromStatus(counters: OrderCounters?): MessageFactory = create("status", "get", counters)

        fun fromLocation(location: Location): MessageFactory =
            create("location", "set", ClientCoordinate.fromLocation(location))

        fun toJson(value: Any?): String? = value?.let { gson.toJson(it) }
    }
}
