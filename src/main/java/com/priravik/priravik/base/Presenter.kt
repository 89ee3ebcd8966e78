/*
 * Base presenter that runs coroutines in a view's scope and reaches the view only through a weak
 * reference, checking it is active before each use. withView switches to the main thread and
 * cancels the caller when the view is gone; getString falls back to an empty string.
 */
package com.priravik.priravik.base

import com.priravik.priravik.util.WeakRef
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class Presenter<V : ContextHolder>(
    private val ref: WeakRef<out V>,
    val scope: CoroutineScope
) : CoroutineScope {

    /**
     * Starts as an already completed job, so isJobCompleted is true until a subclass replaces it.
     */
    protected var job: Job = Job().also {
        it.complete()
    }

    open fun currentJob(): Job = job

    /** The view's scope, on the main thread, as the property form reads it. */
    val uiContext: CoroutineScope get() = scope
    fun uiContext(): CoroutineScope = scope

    suspend fun getString(res: Int): String {
        return try {
            ref.get().takeIf { it.isActive() }?.context()?.getString(res) ?: ""
        } catch (t: Throwable) {
            ""
        }
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * The default ignores both arguments and returns the current job.
     */
    open fun <T: ContextHolder?> createJob(view: T?, capture: Any? = null): Job = job

    open fun isJobCompleted() = job.isCompleted

    suspend fun withView(block: suspend V.(V)->Unit) {
        withContext(Dispatchers.Main) {
            ref.get().takeIf { it.isActive() }?.let {
                block(it, it)
            } ?: throw CancellationException()
        }
    }

    fun launchWithView(scope: CoroutineScope, block: suspend V.(V)->Unit) {
        // Launched in the given scope, not in this presenter's scope.
        scope.launch {
            withView(block)
        }
    }

}
