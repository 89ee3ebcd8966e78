/*
 * The body of a transaction that replaces stored countries through countryInfoDao: a failed
 * deleteAll is only printed, while a failed insertAll is printed and rethrown so the transaction
 * rolls back.
 */
package com.priravik.priravik.data

import com.priravik.priravik.data.room.dao.CountryWrapper
import kotlin.jvm.internal.Ref

class SaveCountriesRunnable(val success: Ref.BooleanRef, val lambda: SaveCountriesSuspendLambda) : Runnable {

    override fun run() {
        runCatching { lambda.outer.database.countryInfoDao.deleteAll() }
            .onFailure { it.printStackTrace() }
        // Null countries leaves the table cleared and the flag false.
        lambda.countries?.also {
            runCatching {
                lambda.outer.database.countryInfoDao.insertAll(CountryWrapper.toWrappers(it))
            }.onFailure { it.printStackTrace(); throw it }
            // Set only once the insert has succeeded; null countries yields false.
            success.element = true
        }
    }
}
