/*
 * View contract that receives a possibly null list of call contacts together with the feedback
 * flag.
 */
package com.priravik.priravik.feature.trip.call

import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.struct.status.CallContactResponse

interface CallMethodsView : ContextHolder {
    fun showCallContacts(contacts: List<CallContactResponse>?, forFeedback: Boolean)
}
