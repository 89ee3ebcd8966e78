/*
 * Callback contract for the call menu opening; CallMenuEventTracker implements it.
 */
package com.priravik.priravik.analytics

interface CallMenuEvents {
    fun callMenuOpened()
}
