/*
 * Declares trip storage: lookups and counts by trip id, bulk insert of TripWrapper rows, insert
 * and lookup of TripDetailsWrapper by id, and deletes that return Int.
 */
package com.priravik.priravik.data.room.dao

interface TripDao {

    fun countByTripId(id: String): Int

    fun insertAll(list: List<TripWrapper>): List<Long>

    fun getTripById(id: String): TripWrapper?

    fun getTripCount(): Int

    fun getAllTrips(): List<TripWrapper>?

    fun insertTripDetails(details: TripDetailsWrapper): Long

    fun countTripDetailsById(id: String): Int

    fun getTripDetailsById(id: String): TripDetailsWrapper?

    fun deleteByBaseId(baseId: String): Int

    fun deleteById(id: String): Int

    fun deleteAll(): Int

    fun deleteAllTripDetails(): Int
}
