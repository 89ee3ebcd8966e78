/*
 * Declares loading of ordinary and SOS call contacts for an order, a take step for contacts
 * already loaded, and per-driver tracking of whether a contact was tried.
 */
package com.priravik.priravik.interactor

import android.content.Context
import com.priravik.priravik.struct.status.CallContactResponse

interface CallContactsInteractor {
    suspend fun loadCallContacts(orderId: Long): List<CallContactResponse>?
    suspend fun loadSosContacts(orderId: Long): List<CallContactResponse>?
    fun takeCallContacts(orderId: Long): List<CallContactResponse>?
    fun markContactTried(context: Context, driverId: Long?)
    fun hasTriedContact(context: Context, driverId: Long?): Boolean
}
