/*
 * Maps a trip Status to a row holding its id, city id, an active flag, its creation timestamp and
 * the whole Status as Gson JSON, and maps rows back to Status. Writing never returns null, because
 * failures give a default wrapper. Reading returns null for a row without usable JSON, and list
 * reading drops such rows.
 */
package com.priravik.priravik.data.room.dao

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.struct.status.Status

data class TripWrapper(
    val id: String = "",

    val baseId: Int = 0,

    val isActive: Int = 0,

    val createTimestamp: String? = null,

    val tripJson: String? = null
) {
    companion object {

        fun fromStatus(status: Status?): TripWrapper {
            try {
                if (status != null) {
                    val id: String = status.id.toString()
                    // cityId is stored as baseId, the second half of the trips primary key (id,
                    // baseId).
                    val baseId: Int = status.cityId
                    // The flag is the inverse of isClosed: a closed trip stores 0 and an open one
                    // stores 1, in the integer isActive column.
                    val isActive: Int = if (status.isClosed) 0 else 1
                    // The timestamp is kept in its string form, which matches the TEXT
                    // createTimestamp column created in the 4→5 migration.
                    val timestamp: String = status.dateCreateTimeStamp.toString()
                    val tripJson: String = Gson().toJson(status)
                    return TripWrapper(id, baseId, isActive, timestamp, tripJson)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            // Reached for a null status or after any failure. The wrapper has the default id,
            // baseId 0 and no JSON.
            return TripWrapper()
        }

        fun fromStatusList(list: List<Status?>?): MutableList<TripWrapper> {
            try {
                // map keeps one wrapper per input, so a null Status gives a default wrapper rather
                // than being skipped. For example, [s, null] gives two wrappers.
                return list?.map { fromStatus(it) }?.toMutableList() ?: mutableListOf<TripWrapper>()
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            return mutableListOf()
        }

        fun toStatus(wrapper: TripWrapper?, gson: Gson? = null): Status? {
            try {
                val json: String? = wrapper?.tripJson
                // A null wrapper, or JSON that is null or empty, returns null without calling
                // Gson.
                if (json.isNullOrEmpty()) {
                    return null
                }
                val actualGson: Gson = gson ?: Gson()
                return actualGson.fromJson<Status>(json, TripTypeToken().type)
            } catch (t: Throwable) {
                // unreadable JSON yields no status
            }
            return null
        }

        fun toStatusList(list: List<TripWrapper>?, gson: Gson? = null): MutableList<Status> {
            if (list.isNullOrEmpty()) {
                return mutableListOf()
            }
            try {
                val actualGson: Gson = gson ?: Gson()
                // mapNotNull drops rows whose JSON is missing or unreadable, so the result can be
                // shorter than the input.
                return list.mapNotNull { toStatus(it, actualGson) }.toMutableList()
            } catch (t: Throwable) {
                // falls back to an empty list below
            }
            return mutableListOf()
        }
    }

    /**
     * Supplies the Status Type that fromJson needs.
     */
    private class TripTypeToken: TypeToken<Status>()
}
