/*
 * Presenter for the feedback screen that answers ticket and call-contact queries through three
 * interactors and passes each result to a FeedbackView. Lookups run in coroutines on
 * Dispatchers.IO or the UI context, and each ends in one view call. clearFeedback is the only
 * writer of the hasTicketTypes flag that isFeedbackRequired reads. showFeedbackDialog records a
 * contact attempt, which canLeaveFeedback later checks.
 */
package com.priravik.priravik.feature.feedback

import android.content.Context
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.interactor.CallContactsInteractor
import com.priravik.priravik.interactor.FeedbackInteractor
import com.priravik.priravik.interactor.TripsInteractor
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.util.asReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FeedbackPresenterImpl(
    private val feedbackInteractor: FeedbackInteractor,
    private val tripsInteractor: TripsInteractor,
    private val callContactsInteractor: CallContactsInteractor,
    view: FeedbackView
): Presenter<FeedbackView>(view.asReference(), view), FeedbackRepository {

    /**
     * Stays false until clearFeedback has loaded trip statuses, then is true only if that list was
     * non-empty.
     */
    private var hasTicketTypes: Boolean = false

    override suspend fun hasPendingFeedback(): Boolean {
        // A null list gives null != false, which is true, and an empty list gives true as well, so
        // the result is false only when at least one type exists.
        return feedbackInteractor.getTicketTypes()?.isEmpty() != false
    }

    override fun canLeaveFeedback(context: Context, trip: Long?): Boolean {
        return callContactsInteractor.hasTriedContact(context, trip)
    }

    override fun markShown(trip: Long?) {
        launch(Dispatchers.IO) {
            // The view gets null when tickets are unavailable or none has an id equal to trip.
            val ticket = feedbackInteractor.getTickets()?.firstOrNull { it.id == trip }
            withView { showTicket(ticket) }
        }
    }

    override fun saveComment(typeId: String, trip: Long?) {
        launch(Dispatchers.IO) {
            val keyValue = feedbackInteractor.getTicketTypes()?.firstOrNull { it.key == typeId }
            withView { showTicketType(keyValue, trip) }
        }
    }

    /**
     * Same key lookup as saveComment, but the result goes back to the suspending caller instead of
     * to the view.
     */
    override suspend fun fetchKeyValue(key: String): KeyValue? {
        return feedbackInteractor.getTicketTypes()?.firstOrNull { it.key == key }
    }

    override fun clearFeedback(trip: Long) {
        launchWithView(uiContext()) {
            // Set before the ticket fetch, so isFeedbackRequired reflects the statuses even when
            // the fetch then fails.
            hasTicketTypes = !tripsInteractor.getTripStatuses().isEmpty()
            val feedbackList = feedbackInteractor.getTickets(trip)
            // A null list goes to onError, while an empty list is still shown.
            if (feedbackList == null) {
                onError()
            } else {
                showTickets(feedbackList)
            }
        }
    }

    override fun isFeedbackRequired(): Boolean {
        return hasTicketTypes
    }

    override fun dismissFeedback(trip: Long?) {
        launch(Dispatchers.IO) {
            // trip must be non-null here, or the !! assertion throws.
            val callContactList = callContactsInteractor.takeCallContacts(trip!!)
            if (callContactList.isNullOrEmpty()) {
                // No contacts to call: open the ticket type "6" instead
                saveComment("6", trip)
            } else {
                // The view call is launched again on the UI context because this block runs on
                // Dispatchers.IO.
                launchWithView(uiContext()) { showCallContacts(callContactList, trip) }
            }
        }
    }

    override fun showFeedbackDialog(context: Context, trip: Long?) {
        callContactsInteractor.markContactTried(context, trip)
    }

    override fun submitFeedback(typeContact: String, typeMethod: String, trip: Long?) {
        launchWithView(uiContext()) {
            // With no trip, the interactor is not called and the view gets a null message.
            if (trip == null) {
                showCallMessage(null)
                return@launchWithView
            }
            // The message is null when callTo returns null.
            val message = feedbackInteractor.callTo(trip, typeContact, typeMethod)?.message
            showCallMessage(message)
        }
    }

}
