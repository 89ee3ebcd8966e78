/*
 * Parses a trip from server-style JSON with Gson, then round-trips the whole Status and its first
 * route point through the shared roundTrip helper. Both CREATORs must read back exactly what their
 * writers wrote.
 */
package com.priravik.priravik.struct.status

import com.google.gson.Gson
import com.priravik.priravik.struct.ParcelableModelsTest.Companion.roundTrip
import com.priravik.priravik.struct.RoutePointResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StatusParcelTest {

    @Test
    fun tripKeepsItsRouteDriverAndTimestamps() {
        // The JSON mixes a null route point, nested objects and epoch timestamps, and the Status
        // parcel must carry all of them to compare equal.
        val status = Gson().fromJson("""{"ID":12,"CityId":5,"StatusCode":"DRIVER_SET","Closed":false,"DateEx":"01.01.2030 10:00",
            "RouteEx":[{"ID":1,"Name":"Main st","House":"2","Latitude":55.7,"Longitude":37.6,"Comment":"gate"},null],
            "Tariffs":[1,2],"Driver":"Ann","Plate":{"PictureUrl":"https://example.org/p.png"},"WaitingDeadline":1700000100,
            "FeaturesTimestamps":{"AllowCallToDriverUntilDate":1700000200},"PriceWasIncreased":true}""", Status::class.java)
        assertEquals(status, roundTrip(status, Status.CREATOR))
        // Index 0 is the named point; the second RouteEx entry is the null.
        val point = status.routeEx[0]!!
        assertEquals(point, roundTrip(point, RoutePointResponse.CREATOR))
    }
}
