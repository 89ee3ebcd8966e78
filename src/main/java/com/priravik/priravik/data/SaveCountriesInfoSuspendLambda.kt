/*
 * Runs SaveCountriesInfoRunnable in one transaction and returns its flag, so null input, or any
 * thrown failure including a rolled-back insert, gives false.
 */
package com.priravik.priravik.data

import com.priravik.priravik.struct.CountryInfo
import kotlin.jvm.internal.Ref

class SaveCountriesInfoSuspendLambda(
    val outer: NewLocalDataSourceImpl,
    val countryInfos: List<CountryInfo>?
) {

    suspend operator fun invoke(): Boolean {

        return runCatching {
            val success = Ref.BooleanRef()
            success.element = false
            outer.database.runInTransaction(SaveCountriesInfoRunnable(success, this))
            success.element
        }.getOrDefault(false)
    }
}
