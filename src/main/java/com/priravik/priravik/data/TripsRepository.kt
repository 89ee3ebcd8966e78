package com.priravik.priravik.data

import com.priravik.priravik.struct.TrackOrder
import com.priravik.priravik.struct.status.Status

/**
 * Интерфейс-контракт для репозитория, управляющего данными о ПОЕЗДКАХ.
 */
interface TripsRepository {
    // --- Операции с Заказами (Поездками) ---
    suspend fun getTripStatus(id: Long): Status?
    suspend fun getTrips(max: Int?): MutableList<Status>?
    suspend fun saveTrips(items: MutableList<Status>?, max: Int? = null)
    suspend fun deleteTrip(id: Long): Boolean
    /**
     * Also drops the trips entry in the memory cache.
     */
    suspend fun deleteAllTrips()

    // --- Детальная информация о поездке ---
    suspend fun getTripDetails(id: Long?): TrackOrder?
    suspend fun saveTripDetails(item: TrackOrder?)
}
