package com.priravik.shared

import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * An action a trip offers on the watch. Sent by name; two instances of one kind are equal. The
 * "С" in NeedСontinueSearch is the Cyrillic letter (U+0421), as the watch app spells it.
 */
@JsonAdapter(WearTripFeature.Adapter::class)
sealed class WearTripFeature {
    class NeedConfirmDriver : WearTripFeature()
    class NeedСontinueSearch : WearTripFeature()
    class CancelTrip : WearTripFeature()

    override fun equals(other: Any?) = other != null && other.javaClass == javaClass

    override fun hashCode() = javaClass.name.hashCode()

    override fun toString(): String = javaClass.simpleName

    /**
     * A name this side doesn't know reads as null.
     */
    class Adapter : TypeAdapter<WearTripFeature>() {
        override fun write(out: JsonWriter, value: WearTripFeature) {
            out.value(value.toString())
        }

        override fun read(reader: JsonReader): WearTripFeature? {
            val name = reader.nextString()
            return listOf(NeedConfirmDriver(), NeedСontinueSearch(), CancelTrip()).firstOrNull { it.toString() == name }
        }
    }
}
