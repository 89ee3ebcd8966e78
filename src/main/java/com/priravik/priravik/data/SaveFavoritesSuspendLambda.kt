/*
 * Runs SaveFavoritesRunnable in a transaction, with clearFirst deciding whether existing rows are
 * deleted; it returns false for null favorites or any thrown error, and true otherwise, even when
 * nothing was inserted.
 */
package com.priravik.priravik.data

import com.priravik.priravik.struct.Template

class SaveFavoritesSuspendLambda(
    val outer: NewLocalDataSourceImpl,
    val favorites: List<Template>?,
    val clearFirst: Boolean
) {

    suspend operator fun invoke(): Boolean {
        return try {
            favorites?.let {
                outer.database.runInTransaction(
                    SaveFavoritesRunnable(
                        it,
                        this
                    )
                )
                true
            } ?: false
        } catch (e: Throwable) {
            false
        }
    }


}
