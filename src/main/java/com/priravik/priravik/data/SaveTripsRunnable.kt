/*
 * The body of a trips transaction: given a tripId, it first calls deleteByBaseId with that id as a
 * string (42 becomes "42"), then inserts all statuses and notifies Trips observers if anything was
 * inserted.
 */
package com.priravik.priravik.data

import com.priravik.priravik.data.room.dao.TripWrapper
import com.priravik.priravik.data.DataSection
import com.priravik.priravik.struct.status.Status

class SaveTripsRunnable(val trips: List<Status>, val lambda: SaveTripsSuspendLambda) : Runnable {

    override fun run() {
        lambda.tripId?.also { id ->
            lambda.outer.database.tripDao.deleteByBaseId(id.toString())
        }
        val inserted = lambda.outer.database.tripDao.insertAll(TripWrapper.fromStatusList(trips))
        if (inserted.isNotEmpty()) {
            lambda.outer.dispatchChange(DataSection.Trips)
        }
    }
}
