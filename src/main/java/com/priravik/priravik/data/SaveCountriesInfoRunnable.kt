/*
 * The body of a transaction that replaces stored country info: it clears the table, inserts the
 * wrapped list, and sets the shared flag that the calling suspend lambda reads afterwards.
 */
package com.priravik.priravik.data

import com.priravik.priravik.data.room.dao.CountryInfoWrapper
import kotlin.jvm.internal.Ref

class SaveCountriesInfoRunnable(val success: Ref.BooleanRef, val lambda: SaveCountriesInfoSuspendLambda) : Runnable {

    override fun run() {
        // A failed delete is only printed, so the insert still runs.
        runCatching { lambda.outer.database.countryInfoDao.deleteAllCountryInfo() }
            .onFailure { it.printStackTrace() }
        lambda.countryInfos?.also {
            runCatching {
                // Rethrowing after printing makes runInTransaction roll back the earlier delete.
                lambda.outer.database.countryInfoDao.insertAllCountryInfo(CountryInfoWrapper.toWrapperList(it))
            }.onFailure { it.printStackTrace(); throw it }
            // Set only once the insert has succeeded; null countryInfos yields false.
            success.element = true
        }
    }
}
