/*
 * Signs in to Firebase with a phone credential, then requests a force-refreshed ID token, joining
 * both callback-based tasks into one suspend call.
 */
package com.priravik.priravik.feature.login

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

// Resumes with the ID token on success, or with the failure's exception as a plain value.
suspend fun getFirebaseIdToken(cred: PhoneAuthCredential): Any? {
    return suspendCoroutine { continuation ->
        FirebaseAuth.getInstance().signInWithCredential(cred)
            .addOnCompleteListener { task ->
                when {
                    task.isSuccessful -> {
                        task.result
                            ?.user
                            ?.getIdToken(true)
                            ?.addOnCompleteListener {task2 ->
                                when {
                                    // The token may itself be null, so callers can get null as
                                    // well as a String or an Exception and must check the runtime
                                    // type.
                                    task2.isSuccessful -> continuation.resume(task2.result?.token)
                                    else -> continuation.resume(task2.exception)
                                }
                            }
                    }
                    else -> continuation.resume(task.exception)
                }
            }
    }
}
