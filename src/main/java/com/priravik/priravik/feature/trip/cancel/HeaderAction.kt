/*
 * Tells the view which action the header's button should perform.
 */
package com.priravik.priravik.feature.trip.cancel

enum class HeaderAction {
    AddDestinationPoint,
    IncreasePrice
}
