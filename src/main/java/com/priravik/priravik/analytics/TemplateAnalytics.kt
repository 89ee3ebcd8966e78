/*
 * Declares the callbacks for creating, editing and deleting order templates: clicks on list and
 * history entries, route points, colour and basket actions, opening the edit screen with its
 * template, payment method and tariff, and deletion events.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.Template

interface TemplateAnalytics {
    fun onAddTemplateClick()
    fun onDeleteAllAddressesShown()
    fun onDeleteAllAddressesClick()
    fun onShiftMarksShown()
    fun onTemplateHistoryOpen(index: Int)
    fun onRoutePointClick(points: MutableList<RoutePointResponse>, index: Int)
    fun onColourClick()
    fun onBasketDeleteClick()
    fun onEditTemplateOpen(template: Template?, method: PaymentMethod?, tariff: Tariff?)
    fun onEditTemplateFromList()
    fun onAddTemplateHistoryClick(index: Int)
    fun onAddTemplateTypeClick(isRoute: Boolean)
    fun onTemplateReady()
    fun onDeleteTemplates(tpValue: String)
    fun onIconsCreated()
    fun onDeleteMarkShown()
}
