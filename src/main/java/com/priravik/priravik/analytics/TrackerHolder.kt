/*
 * Wraps an EventLogger as a TrackerMarker and adds no members.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.EventLogger

class TrackerHolder(private val analytics: EventLogger) : TrackerMarker
