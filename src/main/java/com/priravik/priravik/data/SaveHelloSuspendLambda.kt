/*
 * Runs SaveHelloRunnable in a transaction and returns true whenever no exception escapes,
 * including for null settings, which only clear.
 */
package com.priravik.priravik.data

import com.priravik.priravik.struct.config.AppConfig

class SaveHelloSuspendLambda(
    val outer: NewLocalDataSourceImpl,
    val settings: AppConfig?
) {

    suspend operator fun invoke(): Boolean {
        return runCatching {
            outer.database.runInTransaction(SaveHelloRunnable(this))
            true
        }.getOrDefault(false)
    }
}
