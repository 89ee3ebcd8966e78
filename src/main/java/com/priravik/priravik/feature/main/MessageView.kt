/*
 * Declares a single call that shows a text message.
 */
package com.priravik.priravik.feature.main

interface MessageView {
    fun showMessage(text: String)
}
