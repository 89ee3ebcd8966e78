/*
 * Loads the call contacts for a trip on the IO dispatcher and hands them to the attached
 * CallMethodsView through withView, passing the forFeedback flag through unchanged.
 */
package com.priravik.priravik.feature.trip.call

import com.priravik.priravik.base.Presenter
import com.priravik.priravik.interactor.CallContactsInteractor
import com.priravik.priravik.util.asReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CallMethodsPresenterImpl(
    private val callContactsInteractor: CallContactsInteractor,
    view: CallMethodsView
) : Presenter<CallMethodsView>(view.asReference(), view), CallMethodsPresenter {

    override fun loadCallMethods(tripId: Long, forFeedback: Boolean) {
        // The interactor call runs inside this launched coroutine, so loadCallMethods returns at
        // once instead of waiting for the contacts.
        launch(Dispatchers.IO) {
            val callContacts = callContactsInteractor.takeCallContacts(tripId)
            withView {
                it.showCallContacts(callContacts, forFeedback)
            }
        }
    }
}
