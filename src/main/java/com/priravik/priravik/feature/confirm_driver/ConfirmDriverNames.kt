package com.priravik.priravik.feature.confirm_driver

import android.content.Context
import android.graphics.Bitmap
import com.priravik.base.binding.ActivityConfirmDriverBinding
import com.priravik.priravik.interactor.TripsInteractor
import com.priravik.priravik.interactor.TripsStatusListener
import com.priravik.priravik.struct.status.Status

// The driver-arrived screen reads these under the names below; each forwards to the declared
// member.

val ActivityConfirmDriverBinding.tvDriverInfo get() = driverInfo
val ActivityConfirmDriverBinding.tvAdditionalInfo get() = additionalInfo
val ActivityConfirmDriverBinding.bConfirm get() = confirmButton
fun Status.buildStatusSpannable(context: Context, plate: Bitmap?) = getStatusText(context, plate)
fun TripsInteractor.addTripsObserver(listener: TripsStatusListener) = addTripsUpdatesObserver(listener)

/** A screen that is not finishing; setting it turns the screen's in-app messages on or off. */
var ConfirmDriverActivity.isActive: Boolean
    get() = isActive()
    set(value) = setActive(value)
