/*
 * Declares a callback with two actions, a primary one and a secondary one.
 */
package com.priravik.priravik.interfaces.callbacks

interface ResultCallback {
    fun onPrimaryAction()
    fun onSecondaryAction()
}
