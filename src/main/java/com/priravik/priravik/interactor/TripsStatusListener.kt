/*
 * Callback for loaded trip statuses; the list may be null.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.struct.status.Status

interface TripsStatusListener {

    fun onStatusesLoaded(statuses: List<Status>?)
}
