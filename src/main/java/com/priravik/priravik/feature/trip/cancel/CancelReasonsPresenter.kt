/*
 * Presenter contract: attach a view with its fragment arguments, and suspend to load an optional
 * Status.
 */
package com.priravik.priravik.feature.trip.cancel

import android.os.Bundle
import com.priravik.priravik.struct.status.Status

interface CancelReasonsPresenter {

    fun attach(view: CancelReasonsView, args: Bundle?)

    suspend fun loadStatus(): Status?

}
