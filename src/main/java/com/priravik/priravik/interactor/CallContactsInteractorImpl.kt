/*
 * Fetches call methods for an order on the IO dispatcher and keeps the latest non-null result for
 * each order in memory until takeCallContacts consumes it. Both load calls write to the same cache
 * entry, so an SOS load replaces ordinary contacts already held for that order and the reverse.
 * Separately, the ids of drivers already contacted are kept as a string set in the "priravik"
 * SharedPreferences file, which hasTriedContact reads and markContactTried extends.
 */
package com.priravik.priravik.interactor

import android.content.Context
import com.priravik.priravik.api.ApiService
import com.priravik.priravik.feature.voip.VoIpInteractor
import com.priravik.priravik.struct.status.CallContactResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CallContactsInteractorImpl(
    private val voIpInteractor: VoIpInteractor,
    private val serverApi: ApiService
) : CallContactsInteractor {

    /**
     * Keyed by order id; an entry lives from a successful load until the first takeCallContacts
     * for that order.
     */
    private val contactsCache = mutableMapOf<Long, List<CallContactResponse>>()

    companion object {
        const val PREF_TRIED_CONTACT_DRIVER = "tried_contact_driver"
    }

    override fun hasTriedContact(context: Context, driverId: Long?): Boolean {
        val driversIds = context.getSharedPreferences("priravik", Context.MODE_PRIVATE).getStringSet(
            PREF_TRIED_CONTACT_DRIVER,
            null
        )

        // Ids are compared as strings, so a null driverId is looked up as "null"; a missing set
        // gives false.
        return driversIds?.find {
            it == driverId.toString()
        } != null
    }

    override fun takeCallContacts(orderId: Long): List<CallContactResponse>? {
        // Returns the cached list and removes it, so a second call for the same order gets null
        // until another load succeeds.
        return contactsCache[orderId].also {
            contactsCache.remove(orderId)
        }
    }

    override suspend fun loadCallContacts(orderId: Long): List<CallContactResponse>? {
        return withContext(Dispatchers.IO) {
            // A null response leaves any earlier cached list for the order untouched.
            serverApi.getCallMethods(orderId, voIpInteractor.isConnected())?.also {
                contactsCache[orderId] = it
            }
        }
    }

    override suspend fun loadSosContacts(orderId: Long): List<CallContactResponse>? {
        return withContext(Dispatchers.IO) {
            // Same request with a third argument of true; its result overwrites the order's cache
            // entry just like an ordinary load.
            serverApi.getCallMethods(orderId, voIpInteractor.isConnected(), true)?.also {
                contactsCache[orderId] = it
            }
        }
    }

    override fun markContactTried(context: Context, driverId: Long?) {
        val sharedPreferences =
            context.getSharedPreferences("priravik", Context.MODE_PRIVATE)
        // A copy, since the set returned by SharedPreferences must not be modified
        val driversIds = sharedPreferences.getStringSet(PREF_TRIED_CONTACT_DRIVER, mutableSetOf())?.toMutableSet()

        val triedBefore = driversIds?.find {
            it == driverId.toString()
        } != null

        if (!triedBefore) {
            driversIds?.add(driverId.toString())
        }

        // The set is written back even when the id was already present, which leaves the stored
        // content unchanged.
        sharedPreferences.edit()
            .putStringSet(
                PREF_TRIED_CONTACT_DRIVER,
                driversIds
            )
            .apply()
    }

}
