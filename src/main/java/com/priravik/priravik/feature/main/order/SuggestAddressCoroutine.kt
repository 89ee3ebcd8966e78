/*
 * Calls showAddressSuggestions with false for the given index, with no other effect.
 */
package com.priravik.priravik.feature.main.order

fun OrderView2.suggestAddressCoroutine(index: Int) {
    showAddressSuggestions(false, index)
}
