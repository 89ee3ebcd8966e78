package com.priravik.priravik.data

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.google.gson.Gson
import com.priravik.priravik.data.room.AppDatabase
import com.priravik.priravik.data.room.Migrations
import com.priravik.priravik.data.room.dao.CountryInfoWrapper
import com.priravik.priravik.data.room.dao.CountryWrapper
import com.priravik.priravik.data.room.dao.FavoriteWrapper
import com.priravik.priravik.data.room.dao.HelloWrapper
import com.priravik.priravik.data.room.dao.MenuClickItem
import com.priravik.priravik.data.room.dao.NotificationWrapper
import com.priravik.priravik.data.room.dao.PaymentMethodWrapper
import com.priravik.priravik.data.room.dao.PushMessageDetailsWrapper
import com.priravik.priravik.data.room.dao.PushMessageWrapper
import com.priravik.priravik.data.room.dao.SettingsWrapper
import com.priravik.priravik.data.room.dao.TariffWrapper
import com.priravik.priravik.data.room.dao.TripDetailsWrapper
import com.priravik.priravik.data.room.dao.TripWrapper
import com.priravik.priravik.struct.Country
import com.priravik.priravik.struct.CountryInfo
import com.priravik.priravik.struct.MenuItemLastClick
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.PushMessage
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.TrackOrder
import com.priravik.priravik.struct.config.AppConfig
import com.priravik.priravik.struct.settings.Settings2
import com.priravik.priravik.struct.status.Status
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * LocalDataSource over the Room database (AppDatabase, file "priravik_room"). Every call runs on
 * Dispatchers.IO and reports a failure as false, null or an empty list. The method names do not
 * always say what their callers use them for; each one is described by that use.
 *
 * Two stores of messages: push_messages (the messages shown as system notifications, through
 * NotificationCenter; changes are dispatched as DataSection.PushMessages) and notifications (the
 * notifications inbox, through NotificationsRepositoryImpl).
 */
class NewLocalDataSourceImpl(context: Context) : LocalDataSource {

    val database: AppDatabase = Room.databaseBuilder(context, AppDatabase::class.java, "priravik_room")
        .addMigrations(
            Migrations.MIGRATION_1_2,
            Migrations.MIGRATION_2_3,
            Migrations.MIGRATION_3_4,
            Migrations.getMigration_4_5(context),
            Migrations.MIGRATION_5_6,
            Migrations.MIGRATION_6_7,
            Migrations.getMigration_7_8(context)
        )
        // The 4-5 and 7-8 migrations ATTACH the old "priravik" file, which Android refuses while
        // write-ahead logging is on.
        .setJournalMode(RoomDatabase.JournalMode.TRUNCATE)
        .build()

    private val gson = Gson()

    private class ObserverEntry(val observer: DataObserver, val section: DataSection, val context: CoroutineContext)

    private val observers = CopyOnWriteArrayList<ObserverEntry>()

    private suspend fun <T> io(default: T, block: () -> T): T = withContext(Dispatchers.IO) {
        runCatching(block).onFailure { it.printStackTrace() }.getOrDefault(default)
    }

    /**
     * Tells every observer of the section, each in its own coroutine context.
     */
    fun dispatchChange(section: DataSection) {
        for (entry in observers) {
            if (entry.section == section) {
                GlobalScope.launch(entry.context) {
                    NotifyObserversSuspendLambda(section, this@NewLocalDataSourceImpl, entry, entry.observer)()
                }
            }
        }
    }

    override fun addDataObserver(observer: DataObserver, section: DataSection, coroutineContext: CoroutineContext) {
        observers.add(ObserverEntry(observer, section, coroutineContext))
    }

    override fun removeDataObserver(observer: DataObserver) {
        observers.removeAll { it.observer === observer }
    }

    // --- session (hello), settings, countries ---

    override suspend fun getUserSession(): AppConfig? = io(null) { HelloWrapper.toHello(database.paymentMethodDao.get()) }

    override suspend fun saveUserSession(session: AppConfig?): Boolean = withContext(Dispatchers.IO) {
        SaveHelloSuspendLambda(this@NewLocalDataSourceImpl, session)()
    }

    override suspend fun getLastOrder(): Settings2? = io(null) {
        SettingsWrapper.toSettings(database.menuClickDao.get())
    }

    override suspend fun saveLastOrder(order: Settings2): Boolean = withContext(Dispatchers.IO) {
        SaveSettingsSuspendLambda(this@NewLocalDataSourceImpl, order)()
    }

    override suspend fun getCountries(): List<Country> = io(emptyList()) {
        CountryWrapper.toCountries(database.countryInfoDao.getAllCountryInfoEntities(), gson)
    }

    override suspend fun saveCountries(countries: List<Country>): Boolean = withContext(Dispatchers.IO) {
        SaveCountriesSuspendLambda(this@NewLocalDataSourceImpl, countries)()
    }

    override suspend fun getCountryInfos(): List<CountryInfo> = io(emptyList()) {
        CountryInfoWrapper.toCountryInfoList(database.countryInfoDao.getAllCountryInfos(), gson).filterNotNull()
    }

    override suspend fun saveCountryInfos(countryInfos: List<CountryInfo>): Boolean = withContext(Dispatchers.IO) {
        SaveCountriesInfoSuspendLambda(this@NewLocalDataSourceImpl, countryInfos)()
    }

    // --- favourites ---

    override suspend fun getFavorites(): List<Template> = io(emptyList()) {
        FavoriteWrapper.toTemplates(database.tariffDao.getAll(), gson)
    }

    override suspend fun getTemplate(id: Int?): Template? = io(null) {
        FavoriteWrapper.toTemplate(database.tariffDao.get((id ?: 0).toString()), gson)
    }

    override suspend fun saveFavorites(templates: List<Template>, removeAllOlder: Boolean): Boolean =
        withContext(Dispatchers.IO) {
            SaveFavoritesSuspendLambda(this@NewLocalDataSourceImpl, templates, removeAllOlder)()
        }

    override suspend fun clearFavorites(): Boolean = io(false) {
        database.tariffDao.deleteAll()
        dispatchChange(DataSection.Favorites)
        true
    }

    // --- trips and their details ---

    override suspend fun getOrderStatus(tripId: Long): Status? = io(null) {
        TripWrapper.toStatus(database.tripDao.getTripById(tripId.toString()), gson)
    }

    override suspend fun getOrderStatuses(): List<Status> = io(emptyList()) {
        TripWrapper.toStatusList(database.tripDao.getAllTrips(), gson)
    }

    /**
     * Replaces the stored trips of the city cityId (all of them kept when it is null) with
     * statuses.
     */
    override suspend fun saveOrderStatuses(statuses: List<Status>, cityId: Int?): Boolean = withContext(Dispatchers.IO) {
        SaveTripsSuspendLambda(this@NewLocalDataSourceImpl, statuses, cityId)()
    }

    /**
     * TripsRepositoryImpl.deleteTrip drops a trip through this call: the stored trip with the
     * status's id is removed. True when there was one.
     */
    override suspend fun saveOrderStatus(status: Status): Boolean = io(false) {
        val deleted = database.tripDao.deleteById(status.id.toString()) > 0
        if (deleted) dispatchChange(DataSection.Trips)
        deleted
    }

    /**
     * Drops every stored trip.
     */
    override suspend fun clearCachedData(): Boolean = io(false) {
        database.tripDao.deleteAll()
        dispatchChange(DataSection.Trips)
        true
    }

    override suspend fun getTrackOrder(id: Long): TrackOrder? = io(null) {
        TripDetailsWrapper.toTrackOrder(database.tripDao.getTripDetailsById(id.toString()), gson)
    }

    override suspend fun saveTrackOrder(trackOrder: TrackOrder): Boolean = io(false) {
        database.tripDao.insertTripDetails(TripDetailsWrapper.fromTrackOrder(trackOrder)) != -1L
    }

    override suspend fun clearTrackOrders(): Boolean = io(false) {
        database.tripDao.deleteAllTripDetails()
        true
    }

    // --- payment methods, tariffs, menu clicks ---

    override suspend fun savePaymentMethods(methods: List<PaymentMethod>): Boolean = io(false) {
        database.runInTransaction {
            database.pushMessageDao.deleteAllPaymentMethods()
            database.pushMessageDao.insertPushMessages(PaymentMethodWrapper.toWrappers(methods.toMutableList()))
        }
        true
    }

    /**
     * Stores the tariff categories of the city (the "cards" of PaymentRepository), replacing the
     * ones stored before.
     */
    override suspend fun saveSavedAddresses(addresses: List<TariffCategory>): Boolean = io(false) {
        database.runInTransaction {
            database.pushMessageDao.deleteAllTariffs()
            database.pushMessageDao.insertPushMessageDetails(TariffWrapper.fromTariffs(addresses))
        }
        true
    }

    /**
     * Drops the stored tariff categories.
     */
    override suspend fun clearTemplates(): Boolean = io(false) {
        database.pushMessageDao.deleteAllTariffs()
        true
    }

    /**
     * A click on a menu item: its type, when (now when null) and in which city (-1 when none).
     */
    override suspend fun saveMenuItemClick(menuItemCode: String, timestamp: Long?, cityId: Int?): Boolean = io(false) {
        database.pushMessageDao.insertTrip(
            MenuClickItem(timestamp ?: System.currentTimeMillis(), menuItemCode, cityId ?: -1)
        ) != -1L
    }

    override suspend fun getMenuItems(cityId: Int?): List<MenuItemLastClick> = io(emptyList()) {
        database.pushMessageDao.getPushMessagesByPage(cityId ?: -1).map { MenuItemLastClick(it.type, it.timestamp) }
    }

    override suspend fun clearMenuItems(): Boolean = io(false) {
        database.pushMessageDao.deleteAllMenuClicks()
        true
    }

    // --- push messages shown as notifications (push_messages, push_message_details) ---

    override suspend fun getUnreadPushMessages(): List<PushMessage> = io(emptyList()) {
        PushMessageWrapper.toPushMessages(database.pushMessageDetailDao.getAll(), gson)
    }

    override suspend fun savePushMessages(messages: List<PushMessage>): Boolean = io(false) {
        database.pushMessageDetailDao.insertAll(PushMessageWrapper.fromPushMessages(messages))
        dispatchChange(DataSection.PushMessages)
        true
    }

    /**
     * Deletes the push messages with these uuids.
     */
    override suspend fun removePushMessagesByUuids(ids: List<String>): Boolean = io(false) {
        database.pushMessageDetailDao.deleteByUuids(ids)
        dispatchChange(DataSection.PushMessages)
        true
    }

    /**
     * Deletes the push messages with these message ids (a "DELETE" message).
     */
    override suspend fun removePushMessagesByMessageIds(ids: List<String>): Boolean = io(false) {
        database.pushMessageDetailDao.deleteByMessageIds(ids)
        dispatchChange(DataSection.PushMessages)
        true
    }

    /**
     * Deletes every push message (a "DELETE_ALL" message).
     */
    override suspend fun removeAllPushMessages(): Boolean = io(false) {
        database.pushMessageDetailDao.deleteAll()
        dispatchChange(DataSection.PushMessages)
        true
    }

    /**
     * How many times messages of the type code have been shown.
     */
    override suspend fun getShowCount(code: String): Int = io(0) {
        database.pushMessageDetailDao.findDetailsByType(code)?.showCount ?: 0
    }

    /**
     * Stores the show count of the message type code.
     */
    override suspend fun updateShowCount(code: String, showCount: Int?): Boolean = io(false) {
        database.pushMessageDetailDao.insertDetails(PushMessageDetailsWrapper(code, showCount ?: 0)) != -1L
    }

    // --- the notifications inbox (notifications) ---

    override suspend fun getPushMessages(): List<PushMessage> = io(emptyList()) {
        NotificationWrapper.toPushMessages(database.notificationDao.getAll(), gson)
    }

    /**
     * The stored notification with this uuid.
     */
    override suspend fun getPushMessage(id: String): PushMessage? = io(null) {
        NotificationWrapper.toPushMessage(database.notificationDao.getByUuid(id), gson)
    }

    /**
     * The stored notification with this message id.
     */
    override suspend fun findPushMessage(id: String): PushMessage? = io(null) {
        NotificationWrapper.toPushMessage(database.notificationDao.getByMessageId(id), gson)
    }

    override suspend fun savePushMessage(message: PushMessage): Boolean = io(false) {
        database.notificationDao.insert(NotificationWrapper.toWrapper(message)) != -1L
    }

    /**
     * Deletes the notification with this uuid; true when there was one.
     */
    override suspend fun deletePushMessage(id: String): Boolean = io(false) {
        database.notificationDao.deleteByUuid(id) > 0
    }

    /**
     * Deletes the notifications with these uuids (the expired ones).
     */
    override suspend fun deleteNotificationsByUuids(ids: List<String>): Boolean = io(false) {
        database.notificationDao.deleteByUuids(ids)
        true
    }

    /**
     * Deletes the notification with this message id.
     */
    override suspend fun deleteNotificationByMessageId(messageId: String): Boolean = io(false) {
        database.notificationDao.deleteByMessageId(messageId) > 0
    }

    override suspend fun clearPushMessages(): Boolean = io(false) {
        database.notificationDao.deleteAll()
        true
    }
}
