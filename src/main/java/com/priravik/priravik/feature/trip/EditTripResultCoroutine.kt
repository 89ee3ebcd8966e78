package com.priravik.priravik.feature.trip

import com.priravik.priravik.struct.config.AppConfig
import com.priravik.priravik.util.unboxBoolean

internal fun editTripResultCoroutine(view: TripView2, config: AppConfig?) {
    view.setLoading(false)
    // A null config only clears loading and shows no error.
    if (config != null) {
        if (config.success.unboxBoolean()) {
            view.hideTripMenu()
        } else {
            view.showError()
        }
    }
}
