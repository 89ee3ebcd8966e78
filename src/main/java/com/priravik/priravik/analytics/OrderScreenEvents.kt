/*
 * Declares the analytics hooks for the order screen and the trip that follows it. The hooks cover
 * submitting and sending the order, status updates, tab and option choices, payment and tariff
 * selection, service dialogs, permissions, driver contact and rating. Implementations receive
 * plain values or domain objects and decide the event names and parameters.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.status.Pay2Driver
import com.priravik.priravik.struct.status.ServicesDialog
import com.priravik.priravik.struct.status.Status

/**
 * Order screen analytics hooks. The nullable arguments may be passed as null.
 */
interface OrderScreenEvents {
    /**
     * Receives the same canBeHot, id and isHot values as trackOrderSent, which adds a leading
     * Boolean flag.
     */
    fun trackOrderSubmit(canBeHot: Long?, id: Int?, isHot: Boolean)
    fun trackStatusShown(status: Status?)
    fun trackCancelDialogShown()
    fun trackTabSelected(selectedItemId: Int)
    fun trackOrderStatusChanged(hot: Boolean, status: Status?)
    fun trackOrderBack()
    fun trackOrderOpened()
    fun trackOrderScreenOpen(reason: String?)
    fun trackOptionSelected(keyValue: KeyValue?)
    fun trackOptionsClosed()
    /**
     * Receives the services dialog and two option lists, one for before the check and one for
     * after; any of the three may be null.
     */
    fun trackServicesDialogShown(dialog: ServicesDialog?, beforeCheck: List<Option>?, afterCheck: List<Option>?)
    fun trackPaymentOpened()
    fun trackCallDriver()
    fun trackRouteChanged()
    fun trackOrderStart()
    fun trackTariffTapped()
    /**
     * Takes the same permission and grant arrays as AnalyticsEvents.trackPermission, but here the
     * screen name may be null.
     */
    fun trackPermissionResult(permission: Array<out String>, result: IntArray, screen: String?)
    fun trackWaitingToggled(enabled: Boolean)
    fun trackPayRetry(screen: String)
    fun trackPay2Driver(pay2Driver: Pay2Driver?)
    fun trackPaymentMethodChanged(screen: String)
    fun trackServicesToggled(checked: Boolean, dialog: ServicesDialog?)
    fun trackOrderCancelTap()
    fun trackPaymentSelected()
    fun trackAddressSwapped()
    fun trackTimeToggle(selected: Boolean)
    fun trackDriverArrived()
    fun trackServicesShown(dialog: ServicesDialog?)
    fun trackOrderFinished()
    fun trackChatOpened()
    fun trackRatingChosen(rating: Int)
    fun trackOrderSent(flag: Boolean, canBeHot: Long?, id: Int?, isHot: Boolean)
    fun trackOrderReset()
    fun trackStatusUpdate(force: Boolean, status: Status?)
    fun trackSearchStarted()
    fun trackMapTapped()
    fun trackCarChanged()
    /**
     * returned separates two cases of the same method and tariff pair; either object may be null.
     */
    fun trackTariffPayment(method: PaymentMethod?, tariff: Tariff?, returned: Boolean)
    fun trackFavoriteTapped()
    fun trackSwipe()
    fun trackPhoneCall()
    fun trackReturnBack()
    fun trackEditTap()
    fun trackInfoTap()
    fun trackSupportTap()
}
