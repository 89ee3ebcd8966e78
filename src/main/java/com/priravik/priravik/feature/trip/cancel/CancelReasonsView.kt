/*
 * Screen contract driven by the presenter: loading state, the reason list, and an optional action
 * header.
 */
package com.priravik.priravik.feature.trip.cancel

import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.base.ContextHolder

interface CancelReasonsView: ContextHolder {
    /**
     * trickyData is the trip id for AddDestinationPoint and the speed-up dialog for IncreasePrice.
     */
    fun showHeader(orderId: String?, title: String, description: String, actionName: String, action: HeaderAction, trickyData: Any?)
    fun hideSpeedUp()
    fun showCancelReasons(reasons: List<KeyValue>?)
    fun showLoading()
    fun hideLoading()
}
