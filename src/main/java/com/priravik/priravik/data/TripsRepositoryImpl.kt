/*
 * Serves trip statuses and trip details from the local data source, touches the memory cache only
 * when all trips are deleted, and ignores null inputs rather than passing them on.
 */
package com.priravik.priravik.data

import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.struct.TrackOrder
import com.priravik.priravik.struct.status.Status

class TripsRepositoryImpl(
    private val localDataSource: LocalDataSource,
    private val memoryCache: TagStorage
) : TripsRepository {
    override suspend fun getTripStatus(id: Long): Status? {
        return localDataSource.getOrderStatus(id)
    }


    override suspend fun getTrips(max: Int?): MutableList<Status> {
        return localDataSource.getOrderStatuses().toMutableList()
    }

    override suspend fun saveTrips(items: MutableList<Status>?, max: Int?) {
        // A null list is ignored; max is passed through unchanged.
        items?.let { localDataSource.saveOrderStatuses(it, max) }
    }

    override suspend fun deleteTrip(id: Long): Boolean {
        val trip = localDataSource.getOrderStatus(id) ?: return false
        // Returns false when no status exists for the ID or when the data source returns null.
        return localDataSource.saveOrderStatus(trip) ?: false
    }

    override suspend fun deleteAllTrips() {
        // Both the stored data and the cached "Trips" entry are cleared.
        localDataSource.clearCachedData()
        memoryCache.remove("Trips")
    }

    override suspend fun getTripDetails(id: Long?): TrackOrder? {
        if (id == null) return null
        return localDataSource.getTrackOrder(id)
    }

    override suspend fun saveTripDetails(item: TrackOrder?) {
        item?.let { localDataSource.saveTrackOrder(it) }
    }
}
