/*
 * Stores the chosen date as the order's time text, or clears it for null. It then shows the
 * formatted time and recalculates only for a valid order.
 */
package com.priravik.priravik.feature.main.order

import com.priravik.priravik.util2.DateFormats
import java.util.Calendar
import java.util.Date

suspend fun OrderPresenterImpl.selectDateCoroutine(date: Date?, calendar: Calendar) {
    if (date != null) {
        val format = DateFormats.getFormat()
        // Formats in the calendar's time zone, not the format's default zone.
        format.timeZone = calendar.timeZone
        orderInteractor.setComment(format.format(date))
    } else {
        orderInteractor.setComment(null)
    }
    withView {
        showDate(formatOrderTime(date))
    }
    // The price is recalculated only once the order is valid.
    if (order.isValidForOrder) {
        recalculate()
    }
}
