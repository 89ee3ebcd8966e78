/*
 * Popup step telling the view that there are no popups.
 */
package com.priravik.priravik.feature.trip

class ShowPopupMessagesDone {
    suspend operator fun invoke(view: TripView2) {
        view.showNoPopups()
    }
}
