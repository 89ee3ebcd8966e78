/*
 * A ktor JsonSerializer whose Gson-backed delegate can be replaced at runtime through
 * setSerializer. JsonProvider installs its configured delegate here.
 */
package com.priravik.priravik.data

import io.ktor.client.call.TypeInfo
import io.ktor.client.features.json.GsonSerializer
import io.ktor.client.features.json.JsonSerializer
import io.ktor.http.ContentType
import io.ktor.http.content.OutgoingContent
import io.ktor.utils.io.core.Input

internal class SwitchableJsonSerializer : JsonSerializer {

    private var serializer: GsonSerializer? = null

    /**
     * When nothing is set, each call builds a new default GsonSerializer without storing it.
     */
    private fun getOrCreateSerializer(): GsonSerializer {
        return serializer ?: GsonSerializer()
    }

    fun setSerializer(newSerializer: GsonSerializer) {
        serializer = newSerializer
    }

    public override fun read(type: TypeInfo, body: Input): Any {
        return getOrCreateSerializer().read(type, body)
    }

    /**
     * contentType is not forwarded, so the delegate's own default content type applies.
     */
    public override fun write(data: Any, contentType: ContentType): OutgoingContent {
        return getOrCreateSerializer().write(data)
    }

}
