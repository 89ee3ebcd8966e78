package com.priravik.priravik.analytics2

import androidx.core.util.Pair
import com.google.gson.Gson
import java.util.LinkedHashMap

/**
 * For certain events, moves the configured keys out of the params and
 * packs the remaining params into a single JSON "parameters" value.
 */
class ParamPacker(
    private val keys: List<String>?
) : EventParamProcessor {

    private val gson = Gson()

    /**
     * Only these events are packed. All others pass through unchanged.
     */
    private fun isPackedEvent(name: String?): Boolean = when (name) {
        "bOrder",
        "DEVICE_INFO" -> true
        else -> false
    }

    override fun process(
        logger: EventLogger,
        name: String?,
        params: Map<String, String>?
    ): Pair<String?, Map<String, String>?>? {
        if (name != null && name.isEmpty()) {
            return null
        }

        if (!isPackedEvent(name)) {
            return Pair.create(name, params)
        }

        var extracted = mutableMapOf<String, String>()
        var left = mutableMapOf<String, String>()

        // Configured keys stay as top-level params. Removing them from params keeps them out of
        // the JSON, but only when params is a MutableMap, and that changes the caller's map.
        for (key in keys.orEmpty()) {
            if (key.isNotEmpty() && params != null && params.containsKey(key)) {
                extracted[key] = params[key] ?: ""
                (params as? MutableMap<String, String>)?.remove(key)
            }
        }

        if (params != null) {
            try {
                // Example: keys ["a"] and params {a=1, b=2} give {parameters={"b":"2"}, a=1}.
                left["parameters"] = gson.toJson(params)
            } catch (e: Throwable) {
                // Fall through without "parameters" — the whole event won't be dropped.
            }
        }
        // Extracted keys are added last, so they win over a packed "parameters" key.
        if (extracted.isNotEmpty()) {
            left.putAll(extracted)
        }

        // For a packed event with null params, this is an empty map, not null.
        return Pair.create(name, left)
    }
}
