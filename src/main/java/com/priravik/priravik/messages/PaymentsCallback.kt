/*
 * Declares two no-argument callbacks, one for refresh and one for dismissal.
 */
package com.priravik.priravik.messages

interface PaymentsCallback {
    fun onRefresh()
    fun onDismissed()
}
