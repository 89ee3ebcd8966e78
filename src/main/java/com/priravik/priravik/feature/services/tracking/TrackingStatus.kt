package com.priravik.priravik.feature.services.tracking

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.status.Plate
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.util2.hasWearableApp

/*
 * The order as TrackingService reads it: Status members under the names the service uses.
 */

internal val Status.carInfo get() = carInfoShort
internal val Status.statusText get() = statusForDisplay
internal val Status.tripInfo get() = statusShortForDisplay
internal val Status.priceText get() = priceString
internal val Status.routePoints get() = routeEx
/** Whole minutes to the driver's arrival, as text, while a driver is on the way. */
internal val Status.arrivalMinutes get() = arrive
/** The driver has arrived: the text of the "I'm coming out" confirmation. */
internal val Status.confirmationText get() = statusIAmOut
internal val Status.notice get() = waitStatus
internal val Status.noticeHtml get() = waitStatus

internal fun Status.isSearching() = isEntered
internal fun Status.isWaitExtendRequired() = isExtendWaitTimeExpired
internal fun Status.isDriverAssigned() = isDriverSet
internal fun Status.isDriverConfirmationRequired() = isDriverWaiting
internal fun Status.isDriverArrived() = isWaitingForClient
internal fun Status.isInProgress() = isDoing
internal fun Status.isCompleted() = isClosed
internal fun Status.hasAuction() = isAuctionInProgress

internal val Plate.imageUrl get() = pictureUrl

internal fun SuccessMessageResponse.isSuccess() = success

/**
 * The device checks made before the phone talks to a watch.
 */
internal object SystemUtils {
    /** A reachable watch runs the app's watch side; null when the query can't be made. */
    suspend fun isWearAvailable(context: Context) = hasWearableApp(context)

    /** The phone is in car mode (Android Auto), where the car shows the alerts. */
    fun isAutoAllowed(context: Context) =
        (context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager)?.currentModeType == Configuration.UI_MODE_TYPE_CAR
}
