/*
 * Round-trips Parcelable models through an Android Parcel and compares each copy with the original
 * by the models' own equality. roundTrip writes the value, rewinds, reads through the class's
 * CREATOR and requires the read to end exactly where the written data ends. The helper sits in the
 * companion so other parcel tests can import it.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The models that screens pass in intents come back equal from a parcel, and each reader takes
 * exactly what its writer wrote.
 */
@RunWith(RobolectricTestRunner::class)
class ParcelableModelsTest {

    companion object {
        fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
            val parcel = Parcel.obtain()
            try {
                value.writeToParcel(parcel, 0)
                // Without rewinding, the creator would start reading at the end of the written
                // data.
                parcel.setDataPosition(0)
                val copy = creator.createFromParcel(parcel)
                // The position equals the size only when the reader consumed every written byte. A
                // reader that takes fewer values leaves bytes behind and fails here.
                assertEquals("bytes left unread", parcel.dataSize(), parcel.dataPosition())
                return copy
            } finally {
                // Returns the pooled parcel whether the write, the read or the assertion throws.
                parcel.recycle()
            }
        }
    }

    @Test
    fun pushMessageKeepsItsParamsAndFlags() {
        // Gson builds the message from the server's JSON names. The null entry in btns and the
        // empty hosts list are part of what the parcel has to reproduce.
        val message = Gson().fromJson("""{"uuid":"u1","messageid":"7","messagetype":"INFO","message":"Hi","orderid":"12",
            "createdat":1700000000,"dismissed":true,"params":{"showtype":3,"showcnt":2,"ttl":10,"nm":1,"orderstatus":["DOING"],
            "hosts":[],"btns":[{"k":"ok","v":"OK","t":1,"u":"https://example.org"},null],"customheader":{"imgurl":"i","text":"t"},
            "htmlcontent":{"content":"c"},"inbox":1}}""", PushMessage::class.java)
        assertEquals(message, roundTrip(message, PushMessage.CREATOR))
        // orderid arrives as the string "12" and orderIdLong reads it as 12. createdat is in
        // seconds and createdAt gives milliseconds: 1700000000 × 1000.
        assertEquals(12L, message.orderIdLong)
        assertEquals(1700000000000L, message.createdAt)
    }

    @Test
    fun paymentMethodKeepsItsCardsAndUnsetFlags() {
        // balance and owned are null, so the parcel has to keep unset values apart from set ones.
        val method = PaymentMethod(id = 2, type = "Card", active = true, balance = null, current = false, owned = null,
            bankCards = listOf(BankCard(bindingId = 5, maskedPan = "4111**1111", cardStatus = "Active")))
        assertEquals(method, roundTrip(method, PaymentMethod.CREATOR))
    }

    @Test
    fun userKeepsItsCity() {
        val user = User("79990001122", "key", "+7 800", City(datacenterGuid = "dc", id = 3, placeId = 4, name = "Town"))
        assertEquals(user, roundTrip(user, User.CREATOR))
    }
}
