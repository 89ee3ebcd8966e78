/*
 * Declares a synchronous cache lookup, a suspending fetch of meet points for an address, and a
 * cache reset.
 */
package com.priravik.priravik.feature.main.address

interface AddressInteractor {
    fun getCachedMeetPoints(cityId: Int?, streetId: Int?, house: String?): List<String>?
    suspend fun getMeetPoints(cityId: Int?, streetId: Int?, house: String?): List<String>?
    fun clearCache()
}
