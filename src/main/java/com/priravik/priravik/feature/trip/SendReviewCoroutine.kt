package com.priravik.priravik.feature.trip

import com.priravik.priravik.struct.status.Status

internal suspend fun TripPresenterImpl.sendReviewCoroutine(status: Status, positive: Boolean) {
    val result = tripsInteractor.reviewTrip(status.id, positive)
    // A null result counts as failure and shows a null message.
    if (result != null && result.success) {
        withView {
            it.setLoading(false)
            // Once ReviewedPanel is shown, the buttons keep their state.
            if (shownPanels.contains("ReviewedPanel").not()) {
                it.setButtonsEnabled(positive)
            }
        }
    } else {
        withView {
            it.setLoading(false)
            it.showStatusMessage(result?.message)
        }
    }
}
