/*
 * Wraps SaveCountriesRunnable in a single transaction, where the Ref flag carries the result out
 * of the Runnable and any exception becomes false.
 */
package com.priravik.priravik.data

import com.priravik.priravik.struct.Country
import kotlin.jvm.internal.Ref

class SaveCountriesSuspendLambda(
    val outer: NewLocalDataSourceImpl,
    val countries: List<Country>?
) {

    suspend operator fun invoke(): Boolean {

        return runCatching {
            val success = Ref.BooleanRef()
            success.element = false
            outer.database.runInTransaction(SaveCountriesRunnable(success, this))
            success.element
        }.getOrDefault(false)
    }
}
