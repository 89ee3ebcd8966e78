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
 * Room generates this class. The DAO a caller gets is set by each accessor's return type, not its
 * name; getTariffDao, for example, returns FavoriteDao.
 */
abstract class AppDatabase: RoomDatabase() {
    abstract fun getPushMessageDao(): PushMessageDao
    abstract fun getCountryInfoDao(): CountryInfoDao
    abstract fun getTariffDao(): FavoriteDao
    abstract fun getPaymentMethodDao(): HelloStorage
    abstract fun getNotificationDao(): NotificationDao
    abstract fun getPushMessageDetailDao(): PushMessageDao2
    abstract fun getMenuClickDao(): SettingsHolder
    abstract fun getTripDao(): TripDao
}
