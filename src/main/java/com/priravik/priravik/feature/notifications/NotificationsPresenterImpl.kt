/*
 * Drives a notifications list view by loading push messages from the interactor, showing them, and
 * scheduling delayed mark-as-read and delete operations for each message uuid. Pending operations
 * are tracked in two job maps keyed by uuid. A delete that is still active hides its message from
 * every filtered reload, and cancelling that delete brings the message back. createJob chooses
 * between a cached list and a background load, showEmptyState registers the presenter as a push
 * listener, and hideLoading flushes pending deletes and unregisters it.
 */
package com.priravik.priravik.feature.notifications

import com.priravik.priravik.debugstorage.TagStorage
import com.priravik.priravik.interactor.PushMessageInteractor
import com.priravik.priravik.interactor.PushMessageRepository
import com.priravik.priravik.base.Presenter
import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.struct.PushMessage
import com.priravik.priravik.util.asReference
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class NotificationsPresenterImpl(
    private val memoryCache: TagStorage,
    private val notificationsInteractor: PushMessageInteractor,
    private val pushMessagesInteractor: PushMessageRepository,
    notificationsView: NotificationsListView
) : Presenter<NotificationsListView>(asReference(notificationsView), notificationsView),
    NotificationsView, PushMessageInteractor.PushListener {

    /**
     * Holds one 2-second mark-as-read job per uuid. Entries are never removed; only the isActive
     * check stops a second launch while one is pending.
     */
    private val readJobs = ConcurrentHashMap<String, Job?>()
    /**
     * Holds one 5-second delete job per uuid. getNotifications hides a message while its entry is
     * active, and showItem and hideLoading cancel these jobs.
     */
    private val deleteJobs = ConcurrentHashMap<String, Job?>()

    override fun showLoading() {
        presenterScope.launchWithView {
            val data = getNotifications()
            showNotifications(data)
        }
    }

    /**
     * Each received push reloads the filtered list, so messages with a pending delete stay hidden.
     */
    override fun onPushReceived(message: PushMessage) {
        presenterScope.launchWithView {
            val data = getNotifications()
            showNotifications(data)
        }
    }

    override fun showItem(message: PushMessage?) {
        val uuid = message?.uuid

        if (uuid.isNullOrEmpty()) {
            return
        }

        // Example: hideItem at 0 s schedules the delete for 5 s, and showItem at 3 s cancels it.
        // The reload below then no longer filters the message out, so it reappears. Once the
        // delete has run, its job is inactive and nothing happens here.
        if (deleteJobs[uuid]?.isActive == true) {
            deleteJobs[uuid]?.cancel()

            presenterScope.launchWithView {
                val data = getNotifications()
                showNotifications(data)
            }
        }
    }

    override fun <T : ContextHolder?> createJob(view: T?, capture: Any?): Job {
        if (view is NotificationsListView) {
            val cache = memoryCache.get(TAG_NOTIFICATIONS)
            // The as? cast checks only that the cached value is a List, not its element type.
            val cachedData = cache as? List<PushMessage>
            if (cachedData == null) {
                // The first load passes false, so messages without a uuid, or with a pending
                // delete, are included.
                val job = presenterScope.launch(Dispatchers.IO) {
                    val data = getNotifications(false)
                    withView {
                        showNotifications(data)
                    }
                }
                this.job = job
                // On failure or cancellation the stack trace is printed and the empty state is
                // shown. A normal completion passes null and does nothing.
                job.invokeOnCompletion { throwable ->
                    throwable?.printStackTrace()

                    if (throwable != null) {
                        presenterScope.launchWithView { showEmptyStateView() }
                    }
                }
            } else {
                // A cached list is shown directly and no job is launched, so the method returns
                // whatever this.job already holds.
                view.showNotifications(cachedData)
            }
        }
        return job
    }

    private suspend fun getNotifications(filterDeleting: Boolean = true): List<PushMessage> {
        if (!filterDeleting) {
            return notificationsInteractor.getPushMessages()
        }

        // Messages without a uuid or with a pending delete are hidden
        return notificationsInteractor.getPushMessages().mapNotNull {
            val uuid = it.uuid
            return@mapNotNull if (uuid.isNullOrEmpty() || deleteJobs[uuid]?.isActive == true) {
                null
            } else {
                it
            }
        }
    }

    override fun hideLoading() {
        // Each delete still waiting on its delay is cancelled, and its two deletions run at once
        // in GlobalScope. Leaving before the 5 s are up therefore still removes the message.
        deleteJobs.forEach {
            val uuid = it.key
            if (it.value?.isActive == true) {
                it.value?.cancel()

                // Pending deletes are finished outside the presenter's lifecycle
                GlobalScope.launch(Dispatchers.IO + NotificationsExceptionHandler()) {
                    notificationsInteractor.deletePushMessage(uuid)
                    pushMessagesInteractor.deleteMessage(uuid)
                }
            }
        }
        notificationsInteractor.removePushListener(this)
    }

    override fun showDetails(message: PushMessage?) {
        val uuid = message?.uuid

        if (uuid.isNullOrEmpty() || message == null) {
            return
        }

        // Messages that were already read are not scheduled again.
        if (message.isDismissed) {
            return
        }

        val oldJob = readJobs[uuid]
        if (oldJob?.isActive == true) {
            return
        }

        // If this job is cancelled during the 2 s delay, the message stays unread.
        val job = presenterScope.launch(Dispatchers.IO) {
            delay(2_000)

            withView {
                // The flag is set on the same message object that is passed in, so later
                // showDetails calls with it return early.
                message.isDismissed = true
                notificationsInteractor.savePushMessage(message, true)
                pushMessagesInteractor.deleteMessage(uuid)

                showPushMessage(message)
            }
        }
        readJobs[uuid] = job
    }

    override fun hideItem(message: PushMessage?) {
        val uuid = message?.uuid

        if (uuid.isNullOrEmpty()) {
            return
        }

        val oldJob = deleteJobs[uuid]

        // A second hide of the same message during the first delay is ignored; it does not restart
        // the 5 s.
        if (oldJob?.isActive == true) {
            return
        }

        // The delay leaves time for showItem to cancel the delete
        val job = presenterScope.launch(Dispatchers.IO) {
            delay(5_000)

            // This job is still active during the reload, so getNotifications filters its own
            // message out even if the interactor still returns it.
            withView {
                notificationsInteractor.deletePushMessage(uuid)
                pushMessagesInteractor.deleteMessage(uuid)

                val data = getNotifications()
                showNotifications(data)
            }
        }
        deleteJobs[uuid] = job
    }

    override fun showEmptyState() {
        // Messages saved after this reload the list through onPushReceived until hideLoading
        // removes the listener.
        notificationsInteractor.addPushListener(this)
    }

    /**
     * Attached to the GlobalScope deletes in hideLoading; on failure it only prints the stack
     * trace.
     */
    class NotificationsExceptionHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    private val presenterScope get() = scope

    /**
     * Lets call sites write presenterScope.launchWithView { }, passing the receiver scope as the
     * first argument of the two-argument launchWithView.
     */
    @JvmName("launchWithViewIn")
    private fun CoroutineScope.launchWithView(block: suspend NotificationsListView.(NotificationsListView) -> Unit) =
        launchWithView(this, block)

    companion object {
        private const val TAG_NOTIFICATIONS = "Notifications"
    }
}
