package com.priravik.priravik.location

/**
 * A failed location call: the error, and what the provider adds to it. Calls give null on
 * success, and subscribers get it as the additional data of a STOPPED state.
 */
data class CheckResult(val exception: Throwable, val data: Any? = null)
