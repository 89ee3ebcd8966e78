/*
 * Play Core completion listener that prints the stack trace of a failed task and does nothing on
 * success.
 */
package com.priravik.priravik.feature.trip

import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.Task

internal class PrintErrorListener<ResultT> private constructor() : OnCompleteListener<Void> {
    companion object {
        val instance = PrintErrorListener<Any>()
    }

    override fun onComplete(task: Task<Void>) {
        // A successful task has no exception, so nothing is printed.
        task.exception?.printStackTrace()
    }
}
