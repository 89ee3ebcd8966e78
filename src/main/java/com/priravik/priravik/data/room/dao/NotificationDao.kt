/*
 * Room access for NotificationWrapper rows: insert, list newest first by delivery time, look up,
 * count, and delete by uuid or messageId.
 */
package com.priravik.priravik.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface NotificationDao {

    /**
     * With IGNORE, a repeated uuid or a repeated non-null messageId is skipped, and the call
     * returns -1 instead of throwing.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(wrapper: NotificationWrapper): Long

    @Query("SELECT * FROM NotificationWrapper ORDER BY deliveryTimestamp DESC")
    fun getAll(): List<NotificationWrapper>

    @Query("SELECT * FROM NotificationWrapper WHERE uuid = :uuid")
    fun getByUuid(uuid: String): NotificationWrapper?

    @Query("SELECT * FROM NotificationWrapper WHERE messageId = :messageId")
    fun getByMessageId(messageId: String): NotificationWrapper?

    @Query("DELETE FROM NotificationWrapper WHERE uuid = :uuid")
    fun deleteByUuid(uuid: String): Int

    /**
     * Returns the number of rows deleted, and an empty list matches no rows.
     */
    @Query("DELETE FROM NotificationWrapper WHERE uuid IN (:uuids)")
    fun deleteByUuids(uuids: List<String>): Int

    /**
     * messageId has a unique index, so for a given id this count is 0 or 1.
     */
    @Query("SELECT COUNT(*) FROM NotificationWrapper WHERE messageId = :messageId")
    fun countByMessageId(messageId: String): Int

    @Query("DELETE FROM NotificationWrapper WHERE messageId = :messageId")
    fun deleteByMessageId(messageId: String): Int

    @Query("DELETE FROM NotificationWrapper")
    fun deleteAll(): Int

}
