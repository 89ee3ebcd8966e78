/*
 * Used as a cache map key, where data class equality compares all three fields, nulls included.
 */
package com.priravik.priravik.feature.main.address

internal data class AddressDetails(val addressId: Int?, val streetId: Int?, val house: String?)
