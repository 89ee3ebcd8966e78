/*
 * Weak holder whose suspend get returns the object, or throws CancellationException once the
 * object has been collected, which coroutines treat as cancellation.
 */
package com.priravik.priravik.util

import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException

class WeakRef<T : Any>(obj: T) {

    private val ref = WeakReference(obj)

    suspend fun get(): T = (ref.get() ?: throw CancellationException())
}
