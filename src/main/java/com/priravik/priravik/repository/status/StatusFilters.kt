/*
 * Provides stateless filters over nullable lists of Status. Every function skips null entries. A
 * null list yields zero, an empty list or, for findById, null. The functions differ in whether
 * closed statuses count and in which fields they test.
 */
package com.priravik.priravik.repository.status

import com.priravik.priravik.struct.status.Status

object StatusFilters {
    fun countActive(data: List<Status?>?): Int {
        return (data?.count { item -> item != null && !item.isClosed } ?: 0)
    }

    fun filterVisible(data: List<Status?>?): List<Status> {
        val result  = mutableListOf<Status>();
        // For example, an open ENTERED entry with dateEx "x" is dropped, while the same entry with
        // a null or empty dateEx is kept.
        data?.forEach { item ->
            if (item != null && !item.isClosed) {
                // Entries with dateEx set are skipped while ENTERED or DRIVER_SET_PRE; the rest are copied
                if((item.dateEx.isNullOrEmpty().not() &&
                    (item.statusCode == "ENTERED" || item.statusCode == "DRIVER_SET_PRE"))
                                .not()){
                    // Only this function returns clones; the other filters return the original
                    // objects.
                    result.add(item.clone());
                }
            }
        }
        return result;
    }

    fun filterByStatus(data: List<Status?>?, codes: Array<String>?, exclude: Boolean): List<Status?> {
        val result = mutableListOf<Status?>()
        data?.forEach { item ->
            if (item != null) {
                // With exclude set, a null codes array keeps every non-null item; without exclude,
                // a null array keeps none.
                if (exclude) {
                    if (!(codes?.contains(item.statusCode) ?: false)) {
                        result.add(item)
                    }
                } else {
                    if (codes?.contains(item.statusCode) == true) {
                        result.add(item)
                    }
                }
            }
        }
        return result
    }

    fun activeStatuses(data: List<Status?>?): List<Status?> {
        return data?.filter { item -> item != null && !item.isClosed }.orEmpty()
    }

    fun findById(data: List<Status?>?, id: Long): Status? {
        return data?.firstOrNull { it?.id == id }
    }

    fun filterTrips(data: List<Status?>?, type: Int, closed: Boolean): List<Status> {
        // Keeps statuses whose cityId differs from type. Closed ones pass only when closed is
        // true. For example, with type 5, a status with cityId 5 is always dropped, and a closed
        // one with cityId 3 survives only when closed is true.
        return data?.filterNotNull()?.filter { status: Status ->
            type != status.cityId && (closed || !status.isClosed)
        } ?: emptyList<Status>()
    }
}
