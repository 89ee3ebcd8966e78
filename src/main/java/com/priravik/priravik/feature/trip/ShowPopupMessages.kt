/*
 * Popup step that asks the view to show its messages.
 */
package com.priravik.priravik.feature.trip

class ShowPopupMessages {
    suspend operator fun invoke(view: TripView2) {
        view.showMessages()
    }
}
