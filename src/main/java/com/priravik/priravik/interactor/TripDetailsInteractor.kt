/*
 * Contract for a suspending update of a trip comment from metadata.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.struct.MetadataHolder

interface TripDetailsInteractor {
    suspend fun updateTripComment(metadata: MetadataHolder)
}
