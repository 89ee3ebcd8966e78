/*
 * Runs one list of six trips through StatusFilters and checks which trips each filter keeps, and
 * in what order. The list spans cities 5 and 7, a null entry, trips with a dateEx set and a closed
 * trip.
 */
package com.priravik.priravik.repository.status

import com.priravik.priravik.struct.status.Status
import org.junit.Assert.assertEquals
import org.junit.Test

class StatusFiltersTest {

    private val preOrder = Status(id = 1, cityId = 5, statusCode = "ENTERED", dateEx = "01.01.2030 10:00")
    private val searching = Status(id = 2, cityId = 5, statusCode = "ENTERED")
    private val preAssigned = Status(id = 3, cityId = 7, statusCode = "DRIVER_SET_PRE", dateEx = "01.01.2030 10:00")
    private val waiting = Status(id = 4, cityId = 7, statusCode = "DRIVER_WAIT", dateEx = "01.01.2030 10:00")
    private val closed = Status(id = 5, cityId = 7, statusCode = "CLOSED", isClosed = true)
    /**
     * The null entry is dropped by every filter here; activeStatuses and filterByStatus return
     * nullable-typed lists that hold no null in these cases.
     */
    private val trips = listOf(preOrder, searching, null, preAssigned, waiting, closed)

    @Test
    fun visibleTripsLeaveOutClosedOnesAndPreOrdersNotYetUnderway() {
        // Trips 1 (ENTERED) and 3 (DRIVER_SET_PRE) have a dateEx and count as pre-orders not yet
        // underway. Trip 4 also has a dateEx, but DRIVER_WAIT keeps it visible. countActive gives
        // 4, ids 1 to 4, leaving out the closed trip and the null.
        assertEquals(listOf(2L, 4L), StatusFilters.filterVisible(trips).map { it.id })
        assertEquals(4, StatusFilters.countActive(trips))
        assertEquals(listOf(1L, 2L, 3L, 4L), StatusFilters.activeStatuses(trips).map { it?.id })
    }

    @Test
    fun tripsOfOtherCitiesAreTheOnesToRefresh() {
        // Passing city 5 keeps the city-7 trips. The boolean adds the closed trip 5 to them.
        assertEquals(listOf(3L, 4L), StatusFilters.filterTrips(trips, 5, false).map { it.id })
        assertEquals(listOf(3L, 4L, 5L), StatusFilters.filterTrips(trips, 5, true).map { it.id })
    }

    @Test
    fun statusCodesKeepOrDropTheirTrips() {
        val codes = arrayOf("DRIVER_WAIT", "DRIVER_WAIT_ARE")
        assertEquals(listOf(4L), StatusFilters.filterByStatus(trips, codes, false).map { it?.id })
        // With true, the filter keeps every trip whose code is not listed, which gives 1, 2, 3 and
        // 5, still without the null.
        assertEquals(listOf(1L, 2L, 3L, 5L), StatusFilters.filterByStatus(trips, codes, true).map { it?.id })
        assertEquals(waiting, StatusFilters.findById(trips, 4))
    }
}
