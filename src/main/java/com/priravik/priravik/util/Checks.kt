package com.priravik.priravik.util

object Checks {
    /**
     * A value that is there to use: not null and not blank.
     */
    fun isAvailable(value: String?) = !value.isNullOrBlank()
}
