/*
 * Reads WearAction JSON with Gson through TypeTokens and writes a WearTrip back, checking that
 * action types and trip features travel by their names.
 */
package com.priravik.shared

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class WearActionTest {

    @Test
    fun actionsAndFeaturesTravelByNameAndCompareEqual() {
        val action = Gson().fromJson<WearAction<WearTrip>>(
            """{"type": "ConfirmDriver", "data": {"id": 7}}""", object : TypeToken<WearAction<WearTrip>>() {}.type)
        // A freshly built ConfirmDriver equals the parsed one, so the type compares by value.
        assertEquals(WearActionType.ConfirmDriver(), action.type)
        assertEquals(7L, action.data!!.id)
        // A type name with no matching WearActionType gives a null type instead of an error.
        assertNull(Gson().fromJson<WearAction<Any>>("""{"type": "Reboot"}""", object : TypeToken<WearAction<Any>>() {}.type).type)

        val trip = WearTrip(1, "body", Pair(null, "car"), listOf("A"), "5", listOf(WearTripFeature.NeedСontinueSearch()), Locale.US)
        val json = Gson().toJson(trip)
        // The JSON carries the feature's name spelled exactly as the class is.
        assertTrue(json.contains("\"NeedСontinueSearch\""))
        assertEquals(trip.features, Gson().fromJson(json, WearTrip::class.java).features)
    }
}
