/*
 * Declares the suspending operations over favorite templates and related server calls; every
 * member suspends, so callers need a coroutine.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.struct.MetadataHolder
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.status.Status

interface FavoritesInteractor {
    suspend fun getAllTemplates(): List<Template>
    suspend fun saveFavorite(favorite: MetadataHolder): SuccessMessageResponse?
    suspend fun deleteFavorite(ids: List<Int>): SuccessMessageResponse?
    suspend fun getMarkerColors(): List<String>?
    suspend fun getFavoriteForTrip(status: Status?): Template?
    suspend fun getFavorites(force: Boolean): List<Template>
    suspend fun getFavoriteById(id: Int): Template?
    suspend fun clearHistoryAddresses(): SuccessMessageResponse?
    suspend fun favoriteSetOrder(id: Int, order: Int): Boolean
    suspend fun refresh()
}
