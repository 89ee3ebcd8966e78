/*
 * Runs SaveTripsRunnable in a transaction; null trips gives false without touching the database,
 * any thrown error gives false, and otherwise it gives true, with a null tripId skipping the
 * delete.
 */
package com.priravik.priravik.data

import com.priravik.priravik.struct.status.Status

class SaveTripsSuspendLambda(
    val outer: NewLocalDataSourceImpl,
    val trips: List<Status>?,
    val tripId: Int?
) {

    suspend operator fun invoke(): Boolean {
        return try {
            trips?.let {
                outer.database.runInTransaction(
                    SaveTripsRunnable(
                        it,
                        this
                    )
                )
                true
            } ?: false
        } catch (e: Throwable) {
            false
        }
    }
}
