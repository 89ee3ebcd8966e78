/*
 * Room row for one menu click, keyed by its timestamp, with a type and a city id.
 */
package com.priravik.priravik.data.room.dao

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class MenuClickItem(@PrimaryKey(autoGenerate = false) val timestamp: Long = -1L,
                         val type: String = "",
                         val cityId: Int = -1)
