/*
 * Declares the suspend persistence contract for orders, favorites, push messages, menu clicks,
 * countries, statuses and session data, plus DataObserver registration per DataSection. Writes and
 * deletes return Boolean, and single-item lookups return nullable results. FavoritesRepositoryImpl
 * and MenuStateRepositoryImpl call it for favorites and menu clicks.
 */
package com.priravik.priravik.data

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
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

interface LocalDataSource {
    suspend fun clearCachedData(): Boolean
    suspend fun removeAllPushMessages(): Boolean
    suspend fun clearFavorites(): Boolean
    suspend fun clearMenuItems(): Boolean
    suspend fun clearPushMessages(): Boolean
    suspend fun clearTemplates(): Boolean
    suspend fun clearTrackOrders(): Boolean
    suspend fun deleteNotificationsByUuids(ids: List<String>): Boolean
    suspend fun deletePushMessage(id: String): Boolean
    suspend fun removePushMessagesByMessageIds(ids: List<String>): Boolean
    suspend fun findPushMessage(id: String): PushMessage?
    suspend fun getShowCount(code: String): Int
    suspend fun getCountries(): List<Country>
    suspend fun getCountryInfos(): List<CountryInfo>
    /**
     * FavoritesRepositoryImpl reads this list both to refresh its cache and to compare against
     * incoming templates before saving.
     */
    suspend fun getFavorites(): List<Template>
    suspend fun getLastOrder(): Settings2?
    suspend fun getMenuItems(cityId: Int?): List<MenuItemLastClick>
    suspend fun getOrderStatus(tripId: Long): Status?
    suspend fun getOrderStatuses(): List<Status>
    suspend fun getPushMessage(id: String): PushMessage?
    suspend fun getPushMessages(): List<PushMessage>
    suspend fun getTemplate(id: Int?): Template?
    suspend fun getTrackOrder(id: Long): TrackOrder?
    suspend fun getUnreadPushMessages(): List<PushMessage>
    suspend fun getUserSession(): AppConfig?
    suspend fun deleteNotificationByMessageId(messageId: String): Boolean
    suspend fun removePushMessagesByUuids(ids: List<String>): Boolean
    suspend fun saveCountries(countries: List<Country>): Boolean
    suspend fun saveCountryInfos(countryInfos: List<CountryInfo>): Boolean
    /**
     * FavoritesRepositoryImpl calls this with removeAllOlder set to true, and only after finding
     * the list has changed.
     */
    suspend fun saveFavorites(templates: List<Template>, removeAllOlder: Boolean): Boolean
    suspend fun saveLastOrder(order: Settings2): Boolean
    /**
     * timestamp and cityId are nullable here, though MenuStateRepositoryImpl always supplies a
     * timestamp.
     */
    suspend fun saveMenuItemClick(menuItemCode: String, timestamp: Long?, cityId: Int?): Boolean
    suspend fun saveOrderStatus(status: Status): Boolean
    suspend fun saveOrderStatuses(statuses: List<Status>, cityId: Int?): Boolean
    suspend fun savePaymentMethods(methods: List<PaymentMethod>): Boolean
    suspend fun savePushMessage(message: PushMessage): Boolean
    suspend fun savePushMessages(messages: List<PushMessage>): Boolean
    suspend fun saveSavedAddresses(addresses: List<TariffCategory>): Boolean
    suspend fun saveTrackOrder(trackOrder: TrackOrder): Boolean
    /**
     * session is nullable, matching getUserSession, which may also yield null.
     */
    suspend fun saveUserSession(session: AppConfig?): Boolean
    /**
     * showCount is nullable here, while getShowCount for the same code returns a non-null Int.
     */
    suspend fun updateShowCount(code: String, showCount: Int?): Boolean
    /**
     * Each observer is registered for one section; coroutineContext falls back to Dispatchers.Main when
     * omitted.
     */
    fun addDataObserver(observer: DataObserver, section: DataSection, coroutineContext: CoroutineContext = Dispatchers.Main)
    /**
     * There is no section argument, so callers identify a registration by the observer alone.
     */
    fun removeDataObserver(observer: DataObserver)
}
