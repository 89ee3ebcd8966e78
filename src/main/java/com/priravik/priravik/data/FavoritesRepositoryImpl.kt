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
    override suspend fun getTemplates(): MutableList<Template?> {
        val result = newLocalDataSource.getFavorites()
        memoryCache.put("Favorites", result.toList()) // Copy
        return result.toMutableList()
    }

    override suspend fun clearTemplates() {
        memoryCache.remove("Favorites")
        newLocalDataSource.clearFavorites()
    }

    /**
     * The comparison goes through getTemplates(), so the cache is refreshed even when nothing is
     * saved.
     */
    override suspend fun saveTemplates(items: MutableList<Template?>?) {
        val templates = items.orEmpty().filterNotNull()
        // Only cache and persist when the stored list differs
        if (!AppUtils.areListsEqual(getTemplates(), templates)) {
            memoryCache.put("Favorites", templates.toList()) // Copy
            newLocalDataSource.saveFavorites(templates, true)
        }
    }

    override suspend fun getTemplate(templateId: Int) = newLocalDataSource.getTemplate(templateId)

}
