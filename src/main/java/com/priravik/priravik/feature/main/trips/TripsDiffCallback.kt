/*
 * Feeds DiffUtil for the rides list. Rows match by ride id. Content counts as changed when the
 * rides differ, when the new ride's status code is DRIVER_SET, or when the city id changed between
 * the two lists.
 */
package com.priravik.priravik.feature.main.trips

import androidx.recyclerview.widget.DiffUtil
import com.priravik.priravik.struct.status.Status

class TripsDiffCallback(
    private val mOldItems: List<Status>,
    private val mNewItems: List<Status>,
    private val oldCityId: Int,
    private val newCityId: Int
) : DiffUtil.Callback() {

    /**
     * Identity is the id alone, so a ride whose fields changed keeps its row and is rebound rather
     * than removed and reinserted.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return mOldItems[oldItemPosition].id == mNewItems[newItemPosition].id
    }

    override fun getOldListSize(): Int {
        return mOldItems.size
    }

    override fun getNewListSize(): Int {
        return mNewItems.size
    }

    // Rides with an assigned driver are always redrawn
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return mOldItems[oldItemPosition] == mNewItems[newItemPosition]  &&
                "DRIVER_SET" != mNewItems[newItemPosition].statusCode &&
                oldCityId == newCityId
    }
}
