/*
 * A base bottom sheet fragment that gives each instance its own coroutine scope and dependency
 * component. onCreate creates a SupervisorJob, marks the instance initialized, builds a component
 * from BottomSheetModule(this) and injects into it. onDestroy cancels that job, which stops only
 * this instance's coroutines. coroutineContext joins the job with Dispatchers.Main and a handler
 * that sends ordinary exceptions to onError and logs and reports everything else. Because job is
 * lateinit, coroutineContext must not be read before onCreate.
 */
package com.priravik.priravik.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.base.ContextHolder
import com.priravik.priravik.di.ComponentProvider
import com.priravik.priravik.di.factory.BottomSheetModule
import com.priravik.priravik.exceptions.WrappedException
import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import ru.priravik.tools.Log.it

open class BottomSheetFragment: BottomSheetDialogFragment(), ContextHolder {

    companion object {

    }
    /**
     * Используем собственный CoroutineContext, который имеет в себе SupervisorJob
     * Благодаря тому, что job - внутренний, мы можем отменить все корутины этого экземпляра,
     * не затрагивая все корутины, которые запущены на Dispatcher.Main
     */
    private lateinit var job: Job
    /**
     * Set to true only after job is assigned, so onDestroy never touches the lateinit job when
     * onCreate did not get that far.
     */
    private var initialized = false
    /**
     * Assigned in initComponent, which onCreate calls, so it is unset before onCreate.
     */
    lateinit var component: ComponentProvider

    /**
     * An Exception that is not a CancellationException goes to onError. A CancellationException,
     * any non-Exception Throwable such as an Error, or anything onError itself throws is caught
     * below, wrapped with the class name and reported. For example, an IOException goes to the
     * default onError and is dropped, while an OutOfMemoryError is logged and sent to Crashlytics.
     */
    private fun reportCoroutineError(coroutineContext: CoroutineContext, throwable: Throwable) {
        try {
            when(throwable) {
                is CancellationException -> throw throwable
                is Exception -> onError(throwable)
                else -> throw throwable
            }
        } catch (t: Throwable) {
            val wrappedException = WrappedException(javaClass.name, t)
            // The message is the current thread's name in brackets, with the wrapped exception
            // attached.
            val thread: Thread = Thread.currentThread()
            android.util.Log.e(null, "[" + thread.name + "]", wrappedException)
            // runCatching keeps a Crashlytics failure, such as getInstance throwing when Firebase
            // is not set up, from escaping the exception handler.
            runCatching { FirebaseCrashlytics.getInstance().recordException(wrappedException) }
        }
    }

    /**
     * The default does nothing, so coroutine exceptions that reach it are discarded unless a
     * subclass overrides it.
     */
    override fun onError(e: Exception?) {}

    /**
     * Returns the fragment's context, which is null while the fragment is detached.
     */
    override fun context(): Context? {
        return context
    }
    /**
     * Built anew on each read but around the same job, so every coroutine launched from this scope
     * is a child of one SupervisorJob, and one child's failure does not cancel its siblings. The
     * handler comes last and is keyed by CoroutineExceptionHandler.Key, so it replaces any handler
     * of the same key.
     */
    override val coroutineContext: CoroutineContext
        get() = job.plus(Dispatchers.Main).plus(BottomSheetExceptionHandler(CoroutineExceptionHandler.Key, this))

    /**
     * Open so subclasses can build or inject a different component; it runs in onCreate after the
     * job exists.
     */
    open fun initComponent() {
        component = PriravikApplication.componentHolder.createComponent(BottomSheetModule(this))
        component.inject(this)
    }

    /**
     * The transaction is committed with commit(), so the sheet is added later on the main thread,
     * and the call throws IllegalStateException after the host has saved its state.
     */
    open fun showOn(manager: FragmentManager, tag: String?) {
        val br = manager.beginTransaction()
        br.add(this, tag)
        br.commit()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        it("com.priravik.priravik.fragments.bottom_sheet", "ON ATTACH FRAGMENT $this")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fresh SupervisorJob for each creation; it is assigned before initialized is set and
        // before injection runs.
        this.job = SupervisorJob()
        initialized = true
        initComponent()
        it("com.priravik.priravik.fragments.bottom_sheet", "ON CREATE FRAGMENT $this")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View? = super.onCreateView(inflater, container, savedInstanceState)
        it("com.priravik.priravik.fragments.bottom_sheet", "ON CREATE VIEW FRAGMENT $this")
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // coroutineContext[Job] is the SupervisorJob, so cancel stops every coroutine launched in
        // this scope and leaves other work on Dispatchers.Main alone.
        if (initialized) coroutineContext[Job]!!.cancel()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        it("com.priravik.priravik.fragments.bottom_sheet", "ON SAVE INSTANCE STATE FRAGMENT $this")
    }

    override fun onStop() {
        super.onStop()
        it("com.priravik.priravik.fragments.bottom_sheet", "ON STOP FRAGMENT $this")
    }

    /**
     * True only when the activity exists and is not finishing, and the fragment is added and not
     * being removed; a null activity makes isFinishing == false evaluate to false.
     */
    override fun isActive(): Boolean {
        return if (activity != null && activity?.isFinishing == false && isAdded && !isRemoving) true else false
    }

    protected fun showKeyboard(view: View?) {
        if (view != null && activity != null) {
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Passes the Key it receives to AbstractCoroutineContextElement, so the coroutine machinery
     * finds it under CoroutineExceptionHandler.Key; it only forwards to the fragment's
     * reportCoroutineError.
     */
    private class BottomSheetExceptionHandler(key: CoroutineExceptionHandler.Key, val fragment: BottomSheetFragment): AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            fragment.reportCoroutineError(context, exception)
        }

    }
}
