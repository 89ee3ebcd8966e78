package com.priravik.priravik.analytics2

import androidx.core.util.Pair

/**
 * Transforms an event (name + params) for a particular logger.
 * May return null instead of a result.
 */
interface EventParamProcessor {
    /**
     * The shown implementations return null for an empty name and let a null name through.
     */
    fun process(logger: EventLogger, name: String?, params: Map<String, String>?): Pair<String?, Map<String, String>?>?
}
