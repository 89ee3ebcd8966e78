package com.priravik.priravik.modules.base

/**
 * A screen that may use the device location; isEnabled tells whether the user lets it.
 */
interface LocationAware {
    fun isEnabled(): Boolean
}
