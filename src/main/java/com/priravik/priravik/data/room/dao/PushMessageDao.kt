/*
 * Declares counts, bulk inserts, a paged read and bulk deletes. Go by the types in each signature,
 * not the method names: for example, insertPushMessages takes PaymentMethodWrapper rows.
 */
package com.priravik.priravik.data.room.dao

interface PushMessageDao {

    fun getPushMessageCount(): Int

    fun insertPushMessages(list: List<PaymentMethodWrapper>): List<Long>

    fun insertPushMessageDetails(list: List<TariffWrapper>): List<Long>

    fun getPushMessagesByPage(page: Int): List<MenuClickItem>

    fun getPushMessageDetailCount(): Int

    fun insertTrip(item: MenuClickItem): Long

    fun getTripCount(): Int

    fun deleteAllPaymentMethods(): Int

    fun deleteAllTariffs(): Int

    fun deleteAllMenuClicks(): Int
}
