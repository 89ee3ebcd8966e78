/*
 * Tests NewLocalDataSourceImpl against its Room database in the Robolectric application. It checks
 * the schema, then does save-and-read round trips for the session, order statuses, tracks,
 * favourites, push messages and the settings stored through saveLastOrder. Each test gets a fresh
 * source and closes its database afterwards. Save methods report success as a Boolean, which the
 * tests assert.
 */
package com.priravik.priravik.data

import android.os.Looper
import com.google.gson.Gson
import com.priravik.priravik.struct.PushMessage
import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.TrackOrder
import com.priravik.priravik.struct.config.AppConfig
import com.priravik.priravik.struct.settings.Settings2
import com.priravik.priravik.struct.status.Status
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewLocalDataSourceImplTest {

    private val source = NewLocalDataSourceImpl(RuntimeEnvironment.getApplication())

    @After
    fun close() = source.database.close()

    @Test
    fun databaseOpensWithTheProjectSchema() {
        val db = source.database.openHelper.writableDatabase
        // Version 8 is the version MigrationsTest also expects once every migration has run.
        assertEquals(8, db.version)
        db.query("SELECT identity_hash FROM room_master_table").use {
            assertTrue(it.moveToFirst())
            // Room writes a hash of its schema into room_master_table. Any entity change alters
            // the hash and fails this check.
            assertEquals("1cb5e5c6e093ee70cb9c776470e8db31", it.getString(0))
        }
        // Android's and Room's bookkeeping tables are left out, so 13 counts only the app's own
        // tables.
        db.query("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name NOT IN ('android_metadata', 'room_master_table', 'sqlite_sequence')").use {
            it.moveToFirst()
            assertEquals(13, it.getInt(0))
        }
    }

    @Test
    fun sessionReadsBackTheSame() = runBlocking {
        // PhoneId 42 in the JSON must read back as the Long 42L.
        val hello = Gson().fromJson("""{"Success":true,"AuthKey":"k1","PhoneId":42,"SocketToolkit":{"Server":"ws://127.0.0.1:1/ws","Token":"t"}}""", AppConfig::class.java)
        assertTrue(source.saveUserSession(hello))
        val stored = source.getUserSession()!!
        assertEquals("k1", stored.authKey)
        assertEquals(42L, stored.phoneId)
        assertEquals("t", stored.socketToolkit?.token)
        // Saving null clears the stored session rather than failing.
        assertTrue(source.saveUserSession(null))
        assertNull(source.getUserSession())
    }

    @Test
    fun ordersReadBackAndACityReplacesItsOwn() = runBlocking {
        val entered = Status(id = 1, cityId = 5, statusCode = "ENTERED")
        val doing = Status(id = 3, cityId = 7, statusCode = "DOING")
        // Cities 5 and 7 are both saved here so the next call can show a per-city replace.
        source.saveOrderStatuses(listOf(entered, Status(id = 2, cityId = 5, statusCode = "DRIVER_SET"), doing), null)
        assertEquals(entered, source.getOrderStatus(1))

        // Saving with city 5 replaces that city's ids 1 and 2 with id 4 and leaves city 7's id 3,
        // which gives [3, 4].
        source.saveOrderStatuses(listOf(Status(id = 4, cityId = 5)), 5)
        assertEquals(listOf(3L, 4L), source.getOrderStatuses().map { it.id }.sorted())

        // TripsRepositoryImpl.deleteTrip drops a trip through saveOrderStatus.
        assertTrue(source.saveOrderStatus(doing))
        assertNull(source.getOrderStatus(3))

        // The track is stored under orderId 4 and must read back equal.
        val track = TrackOrder(orderId = 4, driverLat = 55.75)
        assertTrue(source.saveTrackOrder(track))
        assertEquals(track, source.getTrackOrder(4))
    }

    @Test
    fun favouritesReadBackAndReplaceTheOlderOnes() = runBlocking {
        val home = Template(id = 10, name = "Home")
        val work = Template(id = 11, name = "Work")
        assertTrue(source.saveFavorites(listOf(home, work), true))
        assertEquals(listOf(home, work), source.getFavorites().sortedBy { it.id })
        assertEquals(work, source.getTemplate(11))

        // With true, saving [work] removes home, so only work is left.
        source.saveFavorites(listOf(work), true)
        assertEquals(listOf(work), source.getFavorites())
    }

    /**
     * Removal later goes by the uuid and messageid keys of this data map.
     */
    private fun message(uuid: String, messageId: String) = PushMessage(mapOf("uuid" to uuid, "messageid" to messageId,
        "messagetype" to "INFO", "message" to "<b>Hi</b>", "createdat" to "1700000000",
        "params" to """{"showtype":1,"btns":[{"k":"ok","v":"OK","t":0}]}"""))

    @Test
    fun pushMessagesReadBackGoByUuidOrMessageIdAndTheirObserversHear() = runBlocking {
        // The main looper is idled before heard is counted, so notifications posted there have
        // been delivered by then.
        val heard = mutableListOf<DataSection>()
        source.addDataObserver(object : DataObserver {
            override fun onDataChanged(section: DataSection) {
                heard += section
            }
        }, DataSection.PushMessages)
        val first = message("u1", "7")
        val second = message("u2", "8")

        assertTrue(source.savePushMessages(listOf(first, second)))
        assertEquals(listOf(first, second), source.getUnreadPushMessages())
        source.removePushMessagesByUuids(listOf("u1"))
        assertEquals(listOf(second), source.getUnreadPushMessages())
        source.removePushMessagesByMessageIds(listOf("8"))
        assertTrue(source.getUnreadPushMessages().isEmpty())

        // "DELETE_ALL" drops the messages but keeps the show counters of their types.
        source.updateShowCount("INFO", 2)
        source.savePushMessages(listOf(first))
        source.removeAllPushMessages()
        assertTrue(source.getUnreadPushMessages().isEmpty())
        assertEquals(2, source.getShowCount("INFO"))
        shadowOf(Looper.getMainLooper()).idle()
        // This fixes how many PushMessages notifications the six calls above produce. Changing
        // which of them notify changes the count.
        assertEquals(5, heard.count { it == DataSection.PushMessages })
    }

    @Test
    fun notificationsInboxKeepsTheReadMark() = runBlocking {
        // The dismissed mark must survive the round trip, whether the message is read by uuid or
        // found by message id.
        val read = message("u1", "7").apply { isDismissed = true }
        assertTrue(source.savePushMessage(read))
        assertEquals(read, source.getPushMessage("u1"))
        assertEquals(read, source.findPushMessage("7"))
        assertTrue(source.deletePushMessage("u1"))
        // The second delete finds no row and returns false.
        assertFalse(source.deletePushMessage("u1"))
    }

    @Test
    fun settingsReadBackTheSame() = runBlocking {
        // The nested locales and parameter objects must compare equal after storage.
        val settings = Gson().fromJson("""{"DefaultLocale":{"Name":"English","ServerCode":"en","LanguageCode":"en","CountryCode":"US"},
            "Locales":[{"Name":"Русский","ServerCode":"ru","LanguageCode":"ru","CountryCode":"RU"}],"MarkerGravityRadius":50,
            "FirstAddressParams":{"PermissibleRadius":100},"ArrivalDriverTimeLimit":3}""", Settings2::class.java)
        assertTrue(source.saveLastOrder(settings))
        assertEquals(settings, source.getLastOrder())
    }
}
