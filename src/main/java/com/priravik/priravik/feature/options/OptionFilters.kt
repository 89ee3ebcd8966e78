/*
 * Selects the options whose showingPlace equals a fixed screen key, keeping their original order.
 * The top-level functions, the OptionFilters object and the extension property all route through
 * one private filter, so the same screen key returns the same result whichever entry point is
 * called.
 */
package com.priravik.priravik.feature.options

import com.priravik.priravik.struct.Option

/**
 * Filters options by the screen they are shown on.
 */
private fun filterByScreen(options: List<Option>?, screen: String): List<Option>? {
    // A null list gives null, not an empty list. Any list, even one with no matches, gives a new
    // list.
    return options?.filter {  option: Option -> option.showingPlace == screen }?.toList()
}

fun getAdditionalScreenOptions(options: List<Option>?): List<Option>? =
    filterByScreen(options, "additional_screen")

fun getDeliveryScreenOptions(options: List<Option>?): List<Option>? =
    filterByScreen(options, "delivery_screen")

fun getOrderScreenOptions(options: List<Option>?): List<Option>? =
    filterByScreen(options, "order_screen")

/**
 * The same filters under the object name most callers use.
 */
object OptionFilters {
    fun getAdditionalScreenOptions(options: List<Option>?): List<Option>? = filterByScreen(options, "additional_screen")
    fun getDeliveryScreenOptions(options: List<Option>?): List<Option>? = filterByScreen(options, "delivery_screen")
    fun getOrderScreenOptions(options: List<Option>?): List<Option>? = filterByScreen(options, "order_screen")
}

/**
 * The JVM name lets Java callers use deliveryScreenOptionsOf(list) instead of a getter named after
 * the property.
 */
@get:JvmName("deliveryScreenOptionsOf")
val List<Option>.deliveryScreenOptions: List<Option>? get() = getDeliveryScreenOptions(this)
