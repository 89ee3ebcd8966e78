/*
 * Declares callbacks for a close click and for a named screen being shown.
 */
package com.priravik.priravik.analytics

interface ActionAnalytics {
    fun onCloseClick()
    fun onScreenShown(screen: String)
}
