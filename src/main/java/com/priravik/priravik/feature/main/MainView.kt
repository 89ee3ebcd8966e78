/*
 * Declares the main screen contract: the order form, history, dialogs, deep links and route
 * points, plus suspend calls that create a delivery order or check availability, and calls that
 * return a Job for intents and deep-link orders. MainPresenter aliases the same contract for the
 * presenter.
 */
package com.priravik.priravik.feature.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.RoutePointResponse
import java.util.ArrayList
import kotlinx.coroutines.Job

/**
 * Главный экран приложения (список заказов + создание заказа)
 */
interface MainView {
    fun openDrawer()
    fun refresh()
    fun resetOrderForm()
    fun clearBackStack()
    fun updateCity(force: Boolean = false)

    fun showOrderForm()

    fun selectOrderById(id: Long)
    fun showHistory()
    fun isOrderInProgress(): Boolean
    fun showUpdateDialog(activity: Activity)
    fun showRatingDialog(activity: Activity)
    fun handleDeepLink(path: String, uri: Uri): Boolean
    fun showProgress()
    fun clearRoutePoints()
    fun showRoutePoint(p: RoutePointResponse)
    fun isOrderEditable(): Boolean
    /**
     * Only cityId and isDelivery are non-null; the options, payment method, promo code and
     * delivery info may all be null.
     */
    suspend fun createDeliveryOrder(cityId: Long, isDelivery: Boolean, serviceGroupList: ArrayList<Option>?,
                                    paymentMethod: String?, promocode: String?, deliveryInfo: DeliveryInfo?)
    suspend fun checkAvailabilityAsync(onlyPayment: Boolean): Boolean
    fun isLocationEnabled(): Boolean
    /**
     * Returning the Job lets the caller wait for the work or cancel it.
     */
    fun processIntentJob(intent: Intent): Job
    /**
     * isDeepLink defaults to false, so a caller with only a URI may leave it out.
     */
    fun createOrderFromDeepLink(uri: Uri, isDeepLink: Boolean = false) : Job
}

/** The main screen's presenter goes by this contract. */
typealias MainPresenter = MainView
