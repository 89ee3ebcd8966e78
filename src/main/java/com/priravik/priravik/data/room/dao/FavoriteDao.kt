/*
 * Room access for FavoriteWrapper rows: read all, count, look up one by its string id, bulk insert
 * with replace, and clear the table.
 */
package com.priravik.priravik.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface FavoriteDao {

    @Query("SELECT * FROM FavoriteWrapper")
    fun getAll(): List<FavoriteWrapper>

    @Query("SELECT COUNT(*) FROM FavoriteWrapper")
    fun count(): Int

    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM FavoriteWrapper WHERE id = :id")
    fun get(id: String): FavoriteWrapper?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(users: List<FavoriteWrapper>):List<Long>

    /**
     * Returns how many rows were deleted.
     */
    @Query("DELETE FROM FavoriteWrapper")
    fun deleteAll(): Int
}
