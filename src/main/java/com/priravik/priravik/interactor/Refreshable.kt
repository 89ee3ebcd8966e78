/*
 * Declares a single refresh call for components that can reload their state.
 */
package com.priravik.priravik.interactor

interface Refreshable {
    fun refresh()
}
