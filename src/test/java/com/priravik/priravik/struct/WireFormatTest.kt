/*
 * Builds JSON with server.State and server.Notice and reads it with the app's models. It also
 * sends socket envelopes through MessageFactory in both directions. Comparisons go through
 * JsonParser or single fields, so key order and spacing do not matter.
 */
package com.priravik.priravik.struct

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import server.Notice
import server.State

/**
 * The models the server replacement sends and reads (PushMessage, the socket envelope) agree with
 * it on the JSON names.
 */
class WireFormatTest {

    private val gson = Gson()

    @Test
    fun pushMessageReadsTheServersNotice() {
        val notice = Notice(41, "u-41", "INFO", "Header", "Text", 12, 1_700_000_000, "notifications")
        // The notice goes to JSON through pushMessage and back into PushMessage, so each field
        // asserted below shows that both sides use the same JSON name.
        val message = gson.fromJson(gson.toJson(State().pushMessage(notice)), PushMessage::class.java)
        assertEquals("u-41", message.uuid)
        // The numeric id 41 arrives as the string "41". The seconds 1_700_000_000 come out of
        // createdAt as 1_700_000_000_000 ms.
        assertEquals("41", message.messageId)
        assertEquals("INFO", message.messageType)
        assertEquals("Text", message.message)
        assertEquals(12L, message.orderIdLong)
        assertEquals(1_700_000_000_000L, message.createdAt)
        assertEquals("Header", message.params?.header)
        assertEquals("ok", message.params?.buttons?.first()?.key)
        assertTrue(message.isTypeOne)
    }

    @Test
    fun socketEnvelopeTravelsBothWays() {
        val fromServer = """{"type":"dialog","body":{"uuid":"u1","messageid":"7"},"text":"7",
            "payload":{"type":"ack","body":{"key":"7"}}}"""
        // The body is read later as a PushMessage through getAs, and the payload is written back
        // out unchanged.
        val message = MessageFactory.parse(fromServer)!!
        assertEquals("7", message.getAs(PushMessage::class.java)?.messageId)
        // The acknowledgement is the payload as it came.
        assertEquals(JsonParser.parseString("""{"type":"ack","body":{"key":"7"}}"""),
            JsonParser.parseString(MessageFactory.toJson(message.payload)))

        // In the sending direction, create wraps the list as the body under the type
        // "menu_clicks". Each item's "support" value appears under the JSON key "type".
        val clicks = listOf(MenuItemLastClick("support", 1_700_000_000))
        val sent = MessageFactory.toJson(MessageFactory.create("menu_clicks", "set", clicks))
        val read = JsonParser.parseString(sent).asJsonObject
        assertEquals("menu_clicks", read.get("type").asString)
        assertEquals("support", read.getAsJsonArray("body")[0].asJsonObject.get("type").asString)
        // The anonymous TypeToken subclass keeps the List<MenuItemLastClick> element type, which
        // erasure would otherwise lose.
        assertEquals(clicks, MessageFactory.parse(sent)!!.getList(object : TypeToken<List<MenuItemLastClick>>() {}))
    }
}
