package com.priravik.shared

/**
 * A message from the watch: what it asks for, and the trip it concerns (WearTrip) if any.
 */
class WearAction<T>(
    val type: WearActionType?,
    val data: T?
)
