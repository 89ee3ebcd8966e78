/*
 * Centres the map on the presenter's city at zoom 12 and requests its addresses; isCityLoaded is
 * set only when a city is returned.
 */
package com.priravik.priravik.feature.address_search

import kotlin.jvm.internal.Ref

internal suspend fun AddressSearchActivity.moveToCity(isMovedToCity: Boolean, isMovedToCurrentLocation: Ref.BooleanRef, isCityLoaded: Ref.BooleanRef) {
    addressSearchPresenter.getCity()?.let {
        moveMapTo(it.lat, it.lon, 12.0)
        getAddresses(null, false,
                isMovedToCurrentLocation.element, null)
        isCityLoaded.element = true
    }
}
