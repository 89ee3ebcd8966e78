/*
 * Popup loading step; it only calls setButtonsEnabled with true.
 */
package com.priravik.priravik.feature.trip

class ShowPopupMessagesLoading {
    suspend operator fun invoke(view: TripView2) {
        view.setButtonsEnabled(true)
    }
}
