/*
 * Stateless function object that prints a throwable's stack trace and ignores a null throwable.
 */
package com.priravik.priravik.feature.main.order

internal object PrintStackTraceHandler : (Throwable?) -> Unit {
  override fun invoke(e: Throwable?) {
    e?.printStackTrace()
  }
}
