/*
 * Calls countryInfoDao.deleteAll on the given database when invoked; nothing is returned and no
 * exception is caught.
 */
package com.priravik.priravik.data

import com.priravik.priravik.data.room.AppDatabase

class GetRoomDatabaseSuspendLambda(val database: AppDatabase) {
    suspend operator fun invoke() {
        database.countryInfoDao.deleteAll()
    }
}
