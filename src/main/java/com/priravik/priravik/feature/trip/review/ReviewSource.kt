package com.priravik.priravik.feature.trip.review

import com.priravik.priravik.base.ContextHolder

/**
 * The review screen as its presenter sees it.
 */
interface ReviewSource : ContextHolder {
    /** The review was saved (or not), with the server's message. */
    fun onSaveResult(saved: Boolean, message: String?)
}
