/*
 * Declares wish-screen callbacks for text and option changes, contact selection, opening, closing
 * and a named screen.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.struct.Option

interface WishAnalytics {
    fun onTextChanged(text: String)
    fun onOptionChanged(option: Option?)
    fun onWishOpen()
    fun onContactSelect()
    fun onWishClose()
    fun onWishScreen(screen: String)
}
