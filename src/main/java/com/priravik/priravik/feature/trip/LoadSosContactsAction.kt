/*
 * Holds a contact list fixed at construction and passes it to the view's onContacts, with
 * showAllContacts left at its default.
 */
package com.priravik.priravik.feature.trip

import com.priravik.priravik.struct.status.CallContactResponse

class LoadSosContactsAction(
    private val contacts: List<CallContactResponse>
) {
    suspend operator fun invoke(view: TripView2) {
        view.onContacts(contacts)
    }
}
