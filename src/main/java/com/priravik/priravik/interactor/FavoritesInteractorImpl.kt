/*
 * Serves favorite templates from the repository, refreshing them from the server only on a forced
 * load, and passes save, delete, ordering and session calls to the API on the IO dispatcher. Every
 * read goes through getAllTemplates, so getFavorites and getFavoriteForTrip see whatever was last
 * saved, or an empty list after refresh. Marker colors are kept in an instance field between
 * calls.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.api.ApiService
import com.priravik.priravik.data.TemplatesRepository
import com.priravik.priravik.struct.MetadataHolder
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.status.Status
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FavoritesInteractorImpl(private val serverApi: ApiService,
                              private val favoritesRepository: TemplatesRepository) : FavoritesInteractor {
    /**
     * Stays null until the server returns a non-null result, so a null response makes the next
     * call go to the server again.
     */
    private var markerColors: List<String>? = null

    private fun matchesStatus(status: Status, template: Template): Boolean {
        return template.matchesTrip(status)
    }

    override suspend fun getAllTemplates(): List<Template> {
        // A missing stored list becomes an empty list, and null entries are dropped.
        return favoritesRepository.getTemplates().orEmpty().filterNotNull()
    }

    override suspend fun saveFavorite(favorite: MetadataHolder): SuccessMessageResponse? = withContext(Dispatchers.IO) {
        serverApi.saveFavorite(favorite)
    }

    override suspend fun deleteFavorite(ids: List<Int>): SuccessMessageResponse? = withContext(Dispatchers.IO) {
        serverApi.removeFavorites(ids)
    }

    override suspend fun getMarkerColors(): List<String>? = withContext(Dispatchers.IO) {
        // Loaded from the server only once, then served from the cached field
        if (null == markerColors) {
            markerColors = serverApi.getSupportPhones()
        }

        return@withContext markerColors
    }

    override suspend fun getFavoriteForTrip(status: Status?): Template? = withContext(Dispatchers.IO) {
        return@withContext if (status == null) {
            null
        } else {
            val allFavorites = getAllTemplates()
            // Returns the first stored template whose matchesTrip accepts the status, so the order
            // of the stored list decides between several matches.
            allFavorites.firstOrNull { matchesStatus(status, it) }
        }
    }

    override suspend fun getFavorites(force: Boolean): List<Template> = withContext(Dispatchers.IO) {
        if (force) {
            // A null server reply leaves the stored templates unchanged, and the stored list is
            // still returned.
            serverApi.getFavorites()?.also { favoritesRepository.saveTemplates(it.toMutableList()) }
        }

        return@withContext getAllTemplates()
    }

    override suspend fun getFavoriteById(id: Int): Template? {
        return favoritesRepository.getTemplate(id)
    }

    override suspend fun clearHistoryAddresses(): SuccessMessageResponse? = withContext(Dispatchers.IO) {
        serverApi.clearSession()
    }

    override suspend fun favoriteSetOrder(id: Int, order: Int): Boolean = withContext(Dispatchers.IO) {
        val response = serverApi.sendRating(id, order)
        return@withContext response?.success == true
    }

    override suspend fun refresh() {
        favoritesRepository.clearTemplates()
    }
}
