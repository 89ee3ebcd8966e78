/*
 * One-method callback used to signal that something has updated.
 */
package com.priravik.priravik.interactor

interface Listener{
    fun onUpdate()
}
