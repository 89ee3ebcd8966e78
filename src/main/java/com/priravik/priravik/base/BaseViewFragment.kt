/*
 * Base fragment that injects its dependencies on creation, owns a supervisor job that scopes its
 * coroutines to the fragment's lifetime, and gates work on the start/stop cycle. Tasks given to
 * runWhenStarted before onStart are queued and replayed on the main dispatcher once the fragment
 * starts, unless the view is destroyed first. Uncaught coroutine failures reach handleError
 * through the ExceptionHandler element in coroutineContext, and a RestartAppException there
 * relaunches the app.
 */
package com.priravik.priravik.base

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.account.PictureCache
import com.priravik.priravik.api.WebSocketService
import com.priravik.priravik.di.components.PushComponent
import com.priravik.priravik.di.factory.PushModule
import com.priravik.priravik.exceptions.RestartAppException
import com.priravik.priravik.exceptions.WrappedException
import com.priravik.priravik.auth.AuthController
import com.priravik.priravik.auth.AuthView
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.location.LocationCenter
import com.priravik.priravik.struct.City
import java.util.Vector
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class BaseViewFragment : Fragment(), AuthView {

    /**
     * Set in onCreate only after job is assigned, so onDestroy cancels job only once it is
     * initialized.
     */
    private var started = false
    /**
     * True between onStart and onStop; runWhenStarted and isStarted read it.
     */
    private var resumed = false
    private var paused = true
    private lateinit var job: Job
    /**
     * Tasks waiting for the next onStart; Vector synchronizes each single add and remove.
     */
    private val delayedTasks: Vector<Runnable> = Vector()

    var component: PushComponent? = null

    @Inject
    protected lateinit var apiClient: WebSocketService

    @Inject
    protected lateinit var pictureCache: PictureCache

    @Inject
    protected lateinit var authPresenter: AuthController

    @Inject
    protected lateinit var receiverRegistry: NetworkManager

    @Inject
    protected lateinit var locationCenter: LocationCenter

    /**
     * Coroutines launched from the fragment run on the main thread under job, so cancelling job in
     * onDestroy stops them all, and because job is a SupervisorJob one child's failure does not
     * cancel its siblings.
     */
    override val coroutineContext: CoroutineContext get() = job + Dispatchers.Main + ExceptionHandler(
        CoroutineExceptionHandler, this
    )

    /**
     * Reports resumed, so it is true only between onStart and onStop, not from onCreate.
     */
    protected val isStarted: Boolean get() = resumed

    /**
     * Builds a subcomponent with a PushModule bound to this fragment and fills the injected
     * fields; an override must still set authPresenter before onStart uses it.
     */
    protected open fun injectDependencies() {
        component = PriravikApplication.instance()
                .plus(PushModule(this))
        component?.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new job is made on each onCreate; a cancelled job is not reused.
        job = SupervisorJob()
        started = true
        injectDependencies()
    }

    override fun onDestroy() {
        super.onDestroy()

        if (started) {
            job.cancel()
        }
    }

    override fun context(): Context? = context

    override fun onDestroyView() {
        super.onDestroyView()

        // Tasks queued while this view existed are not replayed on a later start.
        delayedTasks.clear()
    }

    override fun onStart() {
        super.onStart()
        resumed = true
        paused = false
        authPresenter.addAuthObserver()
        // Each task is removed before launch so it runs at most once; launch defers it to a later
        // main-thread dispatch, so the guard re-checks that the fragment is still attached and
        // started.
        val iterator = delayedTasks.listIterator()
        while (iterator.hasNext()) {
            val task = iterator.next()
            iterator.remove()
            launch(coroutineContext) {
                if (isActive() && isStarted) {
                    task.run()
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        resumed = false
        paused = true
        authPresenter.requestAuthRefresh()
    }

    open fun runWhenStarted(task: Runnable) {
        // When already started the task runs at once on the caller's thread; otherwise it waits
        // for onStart.
        if (resumed) {
            task.run()
        } else {
            delayedTasks.add(task)
        }
    }

    open fun clearCurrentFocus() {
        activity?.currentFocus?.clearFocus()
    }

    override fun isActive(): Boolean {
        // True only while attached to a non-finishing activity and not being removed.
        return activity != null && activity?.isFinishing == false && isAdded && !isRemoving
    }

    override fun onError(e: Exception?) {
        // Only a RestartAppException while the tracking service is not running leads to action;
        // this base implementation ignores every other error.
        if (e is RestartAppException && !TrackingService.isRunning(activity)) {
            val activity = activity

            val pm = activity?.packageManager
            // If the package manager has no launch intent, nothing is finished or started.
            val intent = if(activity != null && pm != null) pm.run { getLaunchIntentForPackage(activity.packageName) } else null
            if (intent != null) {
                activity?.let {
                    androidx.core.app.ActivityCompat.finishAffinity(it)
                }
                // finishAffinity closes this task's activities first; the new-task and clear-top
                // flags then start the launch activity as a fresh root.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }
    }

    override fun showUpdateMessage(message: String, link: String?): Boolean {
        return false
    }

    override fun suggestCity(city: City, fromPoint: Boolean) {}

    override fun deepLinkHandled(action: String, uri: Uri?) {
    }

    override fun onAuth() {}

    class ExceptionHandler(baseKey: CoroutineExceptionHandler.Key,
                           private val delegate: BaseViewFragment
    ): AbstractCoroutineContextElement(baseKey), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Forwards each uncaught coroutine exception to the owning fragment.
            delegate.handleError(context, exception)
        }
    }

    // Cancellations are rethrown into the catch block and only logged; other errors go to onError.
    private fun handleError(context: CoroutineContext, e: Throwable) {
        try {
            // A Throwable that is not an Exception is rethrown here and logged like an error
            // thrown by onError.
            when(e) {
                is CancellationException -> throw e
                is Exception -> onError(e)
                else -> throw e
            }
        } catch (t: Throwable) {
            // The wrapper carries the class name; the logged message is then replaced by the
            // thread name, for example "[main]".
            var message = javaClass.name
            val exception = WrappedException(message, t)
            val thisThread = Thread.currentThread()
            val threadName = thisThread.name
            message = "[$threadName]"
            Log.e(null, message, exception)
            try {
                // A Crashlytics failure is swallowed so reporting cannot throw out of handleError.
                FirebaseCrashlytics.getInstance().recordException(exception)
            } catch (ignored: Throwable) {
            }
        }
    }

}
