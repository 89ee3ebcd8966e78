/*
 * Declares the analytics contract of the order screen. Most methods log one user action.
 * setByButton, setCalculateResponse, onRoutePointsChanged and onPointCleared feed state into the
 * tracker instead, and OrderTrackerImpl reads that state in later calls such as trackOrderShown.
 * Callers should report route updates and clears in the order they happen.
 */
package com.priravik.priravik.analytics

import android.content.Context
import android.view.View
import com.priravik.priravik.struct.CalculateResponse
import com.priravik.priravik.struct.Order
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.TariffCategory
import java.util.Date

interface OrderTracker2 {
    fun trackTimeNo()
    fun trackLoginOpen()
    fun trackTimeOpen()
    fun trackPointInput(text: String)
    fun trackDeleteMark()
    fun trackOrderInfo(time: String?)
    fun trackOrderOpen()
    fun trackPayLogin()
    fun trackOrderError(code: Int)
    fun trackPriceTab(context: Context, price: String?, active: Boolean)
    fun trackShiftMarks()
    fun trackPreorderTime(time: Date?)
    fun trackStickerShown()
    fun trackOrderShown(root: View?, order: Order?, categories: List<TariffCategory>?)
    /**
     * Stored flag that decides whether the next shown order is reported as started by a button or
     * automatically.
     */
    fun setByButton(byButton: Boolean)
    fun setCalculateResponse(response: CalculateResponse?)
    fun onRoutePointsChanged(points: List<RoutePointResponse>)
    fun trackTariffSelected(tariffId: String)
    fun trackPayOpen()
    fun resetByButton()
    fun trackPointTapped(points: List<RoutePointResponse>, idx: Int)
    fun onPointCleared(idx: Int, prev: RoutePointResponse?)
}
