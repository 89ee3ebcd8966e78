/*
 * Analytics hooks for the address screen: opening it and editing the house number and point
 * fields.
 */
package com.priravik.priravik.analytics

interface AddressEvents {
    fun openScreen()
    fun changeHouseNumber(text: String)
    fun changePoint(text: String)
}
