/*
 * View contract the presenter calls to show content or a pushed trip list.
 */
package com.priravik.priravik.feature.feedback.bindtrip

import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.base.ContextHolder

interface TripsView : ContextHolder {
    fun showContent()
    fun showTrips(trips: List<Status>)
}
