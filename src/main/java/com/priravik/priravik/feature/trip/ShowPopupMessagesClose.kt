/*
 * Popup step that asks the view to hide the popup messages.
 */
package com.priravik.priravik.feature.trip

class ShowPopupMessagesClose {
    suspend operator fun invoke(view: TripView2) {
        view.hidePopupMessages()
    }
}
