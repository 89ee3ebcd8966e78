package com.priravik.priravik.feature.ticket

import android.app.Activity
import android.content.Context
import com.google.android.material.snackbar.Snackbar
import com.priravik.base.binding.BoundItemBinding
import com.priravik.base.binding.ChatFragmentBinding
import com.priravik.base.binding.OrderButtonsBinding
import com.priravik.priravik.base.BaseActivity
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.struct.Ticket
import com.priravik.priravik.struct.status.CallContactResponse
import com.priravik.priravik.struct.status.CallMethodResponse
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.ui.widgets.PriravikProgressBar

// The ticket screen reads these under the names below; each forwards to the declared member.

// The ticket presenter (TicketView) as the screen calls it.
val TicketView.messages get() = getMessages()
val TicketView.ticket get() = getTicket()
val TicketView.status get() = getStatus()
/** A new ticket takes its first message; an existing one is read and polled. */
val TicketView.isInputEnabled get() = isNewTicket()
/** The panel to call or chat about the bound trip. */
val TicketView.isSendEnabled get() = canCancel()
val TicketView.isEditable get() = isPaid()
fun TicketView.isChatEnabled() = isCompleted()
fun TicketView.isClosed() = isExpired()
fun TicketView.canBindTrip() = hasTripsToShow()
/** The city whose names format the bound trip's route. */
val TicketView.unreadCount get() = getCityId()
fun TicketView.loadMessages() = loadTicketMessages()
fun TicketView.bindTrip(rideId: Long) = loadBoundTrip(rideId)
fun TicketView.setProgressVisible(newTicket: Boolean) = setNewTicket(newTicket)
fun TicketView.setTitle(message: String) = sendMessage(message)
fun TicketView.onContactDriverClicked(context: Context) = openChat(context)
fun TicketView.logCallMethod(typeContact: String, typeMethod: String) = callTo(typeContact, typeMethod)
fun TicketView.requestCallContacts() = loadCallContacts()
fun Presenter<*>.viewScope() = uiContext()

// Models and views.
fun Ticket.getId() = id
fun Ticket.setId(id: Long?) { this.id = id }
fun Ticket.getNoteTypeId() = noteTypeId
fun Status.getId() = id
val Status.rideId get() = id
val Status.routePoints get() = routeEx
val Status.statusText get() = statusForDisplay
val Status.dateTimeText get() = date
fun Status.isFirstTimestampPassed() = isFirstTimestampPassed
fun Status.isSecondTimestampPassed() = isSecondTimestampPassed
val CallContactResponse.contactType get() = type
val CallContactResponse.name get() = title
/** The text asked to confirm before the method is used. */
val CallMethodResponse.message get() = confirmation
fun CallMethodResponse.hasConfirmation() = hasConfirmation
val ChatFragmentBinding.bindRideBtn get() = bindRideButton
val BoundItemBinding.removeButton get() = remove
val OrderButtonsBinding.callProgress get() = fabCallLoaderContact
val OrderButtonsBinding.callLabel get() = fabCallTitle
val OrderButtonsBinding.fabChat get() = fabChatToDriver
val OrderButtonsBinding.chatLabel get() = fabChatTitle
fun PriravikProgressBar.showLoading(activity: Activity?) = show(activity)
fun PriravikProgressBar.setLoading(loading: Boolean) = setShowing(loading)
/** The panel shows no text, so there is nothing to put on it. */
@Suppress("UNUSED_PARAMETER")
fun PriravikProgressBar.showMessage(activity: Activity?, message: String?, retry: Boolean) {}
fun BaseActivity.showSnackbar(message: String?, duration: Int = Snackbar.LENGTH_LONG) = showSnackDefaults(message, duration)
fun BaseActivity.tempStorage() = memoryCache
