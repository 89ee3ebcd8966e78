package com.priravik.priravik.helpers.listeners

/**
 * Receives the date picked in BirthdayDialog: Gregorian year, 1-based month and day, whatever
 * calendar the dialog showed.
 */
interface BirthdayListener {
    fun onDateSelected(year: Int, month: Int, dayOfMonth: Int)

    fun onCancel() {}
}
