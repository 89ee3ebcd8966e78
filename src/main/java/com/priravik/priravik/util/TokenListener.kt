/*
 * Adapts a Play services String task to the sendToken callback: a successful non-empty result is
 * passed on as the token, and anything else is reported as the error "fail" with the task
 * exception's message, which may be null.
 */
package com.priravik.priravik.util

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class TokenListener(private val sendToken: (token: String?, error: String?, errorDescription: String?) -> Unit) : OnCompleteListener<String> {

    override fun onComplete(task: Task<String>) {
        if (task.isSuccessful && !task.result.isNullOrEmpty())
            sendToken(task.result, null, null)
        else
            sendToken(null, "fail", task.exception?.message)
    }

}
