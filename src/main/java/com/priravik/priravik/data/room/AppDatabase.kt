package com.priravik.priravik.data.room

import androidx.room.RoomDatabase
import com.priravik.priravik.data.room.dao.CountryInfoDao
import com.priravik.priravik.data.room.dao.FavoriteDao
import com.priravik.priravik.data.room.dao.HelloStorage
import com.priravik.priravik.data.room.dao.NotificationDao
import com.priravik.priravik.data.room.dao.PushMessageDao
import com.priravik.priravik.data.room.dao.PushMessageDao2
import com.priravik.priravik.data.room.dao.SettingsHolder
import com.priravik.priravik.data.room.dao.TripDao

/**
 * Room generates this class. The DAO a caller gets is set by each accessor's type, not its
 * name; tariffDao, for example, is a FavoriteDao.
 */
abstract class AppDatabase: RoomDatabase() {
    abstract val pushMessageDao: PushMessageDao
    abstract val countryInfoDao: CountryInfoDao
    abstract val tariffDao: FavoriteDao
    abstract val paymentMethodDao: HelloStorage
    abstract val notificationDao: NotificationDao
    abstract val pushMessageDetailDao: PushMessageDao2
    abstract val menuClickDao: SettingsHolder
    abstract val tripDao: TripDao
}
