package com.priravik.priravik.data

import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.struct.Template
import com.priravik.priravik.util2.AppUtils

internal class FavoritesRepositoryImpl(
    private val memoryCache: TagStorage,
    private val newLocalDataSource: LocalDataSource
) : TemplatesRepository {

    /**
     * Each read also overwrites the memory cache with a copy of the stored list.
     */
    override suspend fun getFavorites(): List<Template> {
        val result = newLocalDataSource.getFavorites()
        memoryCache.put("Favorites", result.toList()) // Copy
        return result
    }

    override suspend fun clearTemplates() {
        memoryCache.remove("Favorites")
        newLocalDataSource.clearFavorites()
    }

    /**
     * The comparison goes through getFavorites(), so the cache is refreshed even when nothing is
     * saved.
     */
    override suspend fun saveFavorites(templates: List<Template>) {
        // Only cache and persist when the stored list differs
        if (!AppUtils.areListsEqual(getFavorites(), templates)) {
            memoryCache.put("Favorites", templates.toList()) // Copy
            newLocalDataSource.saveFavorites(templates, true)
        }
    }

    override suspend fun getTemplate(templateId: Int) = newLocalDataSource.getTemplate(templateId)

}
