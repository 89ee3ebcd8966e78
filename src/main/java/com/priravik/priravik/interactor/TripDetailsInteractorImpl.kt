/*
 * Updates the trip comment by passing the metadata's extras to the API's parsePushMessage; when
 * extras is null, no call is made.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.api.ApiService
import com.priravik.priravik.struct.MetadataHolder

class TripDetailsInteractorImpl(
        private val serverApi: ApiService) : TripDetailsInteractor {

    override suspend fun updateTripComment(metadata: MetadataHolder) {
        metadata.extras?.apply { serverApi.parsePushMessage(this) }
    }
}
