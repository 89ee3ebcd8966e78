package com.priravik.priravik.data

import com.priravik.priravik.data.room.dao.CountryInfoWrapper
import kotlin.jvm.internal.Ref

class SaveCountriesInfoRunnable(val success: Ref.BooleanRef, val lambda: SaveCountriesInfoSuspendLambda) : Runnable {

    override fun run() {
        // Old country info is cleared first, even when countryInfos is null.
        runCatching { lambda.outer.database.countryInfoDao.deleteAllCountryInfo() }
            .onFailure { it.printStackTrace() }
        lambda.countryInfos?.also {
            runCatching {
                lambda.outer.database.countryInfoDao.insertAllCountryInfo(CountryInfoWrapper.toWrapperList(it))
            }.onFailure { it.printStackTrace() }
            // True whenever the list was non-null, even if inserting it threw.
            success.element = true
        }
    }
}
