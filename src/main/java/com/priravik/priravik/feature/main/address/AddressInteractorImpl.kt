/*
 * Fetches address suggestions from the API on the IO dispatcher and stores each result in a
 * concurrent map keyed by the three arguments. getCachedMeetPoints reads that map without any
 * network call, so it returns null until a fetch for the same key has completed.
 */
package com.priravik.priravik.feature.main.address

import com.priravik.priravik.api.ApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

class AddressInteractorImpl(private val serverApi: ApiService) : AddressInteractor {

    private var cache: MutableMap<AddressDetails, List<String>> = ConcurrentHashMap()

    override fun getCachedMeetPoints(cityId: Int?, streetId: Int?, house: String?): List<String>? {
        return cache[AddressDetails(cityId, streetId, house)]
    }

    override suspend fun getMeetPoints(
        cityId: Int?,
        streetId: Int?,
        house: String?
    ): List<String> = withContext(Dispatchers.IO) {
        return@withContext serverApi.getAddressSuggestions(cityId, streetId, house).also {
            // The cache is written only after the call returns; if the API throws, the exception
            // propagates and the map stays unchanged.
            cache[AddressDetails(cityId, streetId, house)] = it
        }
    }

    override fun clearCache() = cache.clear()
}
