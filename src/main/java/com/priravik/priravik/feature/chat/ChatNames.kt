package com.priravik.priravik.feature.chat

import com.priravik.base.binding.ChatBinding
import com.priravik.priravik.interactor.CallContactsInteractor
import com.priravik.priravik.interactor.TripsInteractor
import com.priravik.priravik.interactor.TripsStatusListener
import com.priravik.priravik.struct.status.CallMethodResponse

// The chat screen reads these under the names below; each forwards to the declared member.

val ChatView.status get() = getStatus()
/** The job of the presenter's last trip refresh; the screen waits for it before it checks the chat. */
val ChatView.coroutineScope get() = getCoroutineScope()
val ChatPresenterImpl.job get() = currentJob()
val ChatPresenterImpl.isJobCompleted get() = isJobCompleted()
val ChatBinding.vSnackBorder get() = snackBorder
fun CallMethodResponse.hasConfirmation(): Boolean = hasConfirmation
fun TripsInteractor.addTripsObserver(listener: TripsStatusListener) = addTripsUpdatesObserver(listener)
suspend fun CallContactsInteractor.getContacts(orderId: Long) = loadCallContacts(orderId)
