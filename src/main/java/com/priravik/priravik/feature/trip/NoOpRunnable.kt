/*
 * One shared Runnable, reached through instance, whose run() does nothing.
 */
package com.priravik.priravik.feature.trip

class NoOpRunnable private constructor() : Runnable {
    companion object {
        val instance = NoOpRunnable()
    }
    override fun run() {}
}
