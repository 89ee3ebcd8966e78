/*
 * The body of a favorites transaction: it may clear tariffDao first, inserts the wrapped
 * templates, and notifies observers of the Favorites section only when insertAll returns a
 * non-empty result.
 */
package com.priravik.priravik.data

import com.priravik.priravik.data.room.dao.FavoriteWrapper
import com.priravik.priravik.data.DataSection
import com.priravik.priravik.struct.Template

class SaveFavoritesRunnable(val favorites: List<Template>, val lambda: SaveFavoritesSuspendLambda) : Runnable {

    override fun run() {
        if (lambda.clearFirst) {
            lambda.outer.database.tariffDao.deleteAll()
        }

        val inserted = lambda.outer.database.tariffDao.insertAll(FavoriteWrapper.toWrappers(favorites))
        if (inserted.isNotEmpty()) {
            lambda.outer.dispatchChange(DataSection.Favorites)
        }
    }

}
