package com.priravik.shared

import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * What a watch asks the phone for (WearAction.type). Sent by name, e.g. "RequestTrips"; two
 * instances of one kind are equal.
 */
@JsonAdapter(WearActionType.Adapter::class)
sealed class WearActionType {
    class RequestTrips : WearActionType()
    class ConfirmDriver : WearActionType()
    class CancelTrip : WearActionType()
    class ContinueSearch : WearActionType()

    override fun equals(other: Any?) = other != null && other.javaClass == javaClass

    override fun hashCode() = javaClass.name.hashCode()

    override fun toString(): String = javaClass.simpleName

    /**
     * A name this side doesn't know reads as null.
     */
    class Adapter : TypeAdapter<WearActionType>() {
        override fun write(out: JsonWriter, value: WearActionType) {
            out.value(value.toString())
        }

        override fun read(reader: JsonReader): WearActionType? {
            val name = reader.nextString()
            return listOf(RequestTrips(), ConfirmDriver(), CancelTrip(), ContinueSearch()).firstOrNull { it.toString() == name }
        }
    }
}
