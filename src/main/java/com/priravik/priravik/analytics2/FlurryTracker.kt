/*
 * Sends events to Flurry, and holds them in a queue while no Flurry session is active. Each log
 * call checks the session first. If it is active, everything queued is sent, then the current
 * event. If not, the event is queued with the current session id. Sending turns "abTesting" params
 * into session properties, drops empty keys and values, and sets the user id for USER_INFO.
 * Failures are caught, and sendEvent reports them to Crashlytics.
 */
package com.priravik.priravik.analytics2

import android.content.Context
import android.widget.Toast
import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryEventRecordStatus
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.priravik.priravik.config.AppConfig
import java.util.Vector

class FlurryTracker(
    private val context: Context
) : EventLogger {

    data class PendingEvent(
        val sessionId: String,
        val name: String,
        val params: Map<String, String>?
    )

    /**
     * Each pending event keeps the session id it was queued under.
     */
    private val pendingEvents = Vector<PendingEvent>()

    /**
     * The lock is shared with flushPendingEvents, so an add can't interleave with a flush. If
     * getSessionId throws, the event is silently dropped.
     */
    private fun queueEvent(name: String, params: Map<String, String>?) {
        synchronized(pendingEvents) {
            try {
                val sessionId = FlurryAgent.getSessionId()
                pendingEvents.add(PendingEvent(sessionId, name, params))
            } catch (e: Throwable) {}
        }
    }

    private fun sendEvent(name: String, params: Map<String, String>?) {
        try {
            // "abTesting" is never logged as an event; each pair with a non-empty key and value
            // becomes a session property instead.
            if (isAbTestingEvent(name)) {
                when (name) {
                    "abTesting" -> if (params != null) {
                        for ((key, value) in params) {
                            try {
                                if (key.isNotEmpty() && value.isNotEmpty()) {
                                    FlurryAgent.addSessionProperty(key, value)
                                }
                            } catch (e: Throwable) {}
                        }
                    }
                }
                return
            }

            // status holds the record status returned by whichever FlurryAgent.logEvent call ran.
            val status = if (params != null) {
                // Pairs with an empty key or value are dropped, so {"a":"", "b":"1"} becomes
                // {"b":"1"}.
                val sanitizedParams = params.mapNotNull { (key, value) ->
                    if (key.isNotEmpty() && value.isNotEmpty()) key to value else null
                }.toMap(mutableMapOf<String, String>())

                // The user id is set only if a non-empty "user" param survived sanitizing; both
                // branches then log the event the same way.
                if (name == "USER_INFO") {
                    val userId = sanitizedParams["user"]
                    if (userId != null) {
                        try { FlurryAgent.setUserId(userId) } catch (e: Throwable) {}
                    }
                    FlurryAgent.logEvent(name, sanitizedParams)
                } else {
                    FlurryAgent.logEvent(name, sanitizedParams)
                }
            } else {
                FlurryAgent.logEvent(name)
            }

            // Only in debug builds, a toast shows any status other than recorded, compared by enum
            // name.
            if (AppConfig.get().isDebug && status.name != FlurryEventRecordStatus.kFlurryEventRecorded.name) {
                Toast.makeText(context, "[Flurry] $name : ${status.name}", Toast.LENGTH_SHORT).show()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            // If Crashlytics itself throws, the error is ignored.
            try { FirebaseCrashlytics.getInstance().recordException(t) } catch (e: Throwable) {}
        }
    }

    private fun isAbTestingEvent(name: String): Boolean = name == "abTesting"

    /**
     * sendEvent runs while the lock is held. clear() follows the loop, so every queued event is
     * removed even when one send failed.
     */
    private fun flushPendingEvents() {
        synchronized(pendingEvents) {
            if (pendingEvents.isNotEmpty()) {
                pendingEvents.forEach { pendingEvent ->
                    try {
                        // Every queued event with a name is sent, whatever session it was queued
                        // under.
                        if (pendingEvent.name.isNotEmpty()) {
                            sendEvent(pendingEvent.name, pendingEvent.params)
                        }
                    } catch (e: Throwable) {}
                }
                pendingEvents.clear()
            }
        }
    }

    override fun logEvent(name: String) {
        logEventWithParams(name, null)
    }

    override fun logEventWithParam(name: String, paramName: String, value: String?) {
        // A null value becomes "", which sendEvent then drops, so the event is logged with an
        // empty map.
        logEventWithParams(name, mapOf(paramName to (value ?: "")))
    }

    override fun logEventWithParams(name: String, params: Map<String, String>?) {
        // If the session check throws, the session is treated as inactive and the event is queued.
        val isSessionActive = try {
            FlurryAgent.isSessionActive()
        } catch (e: Throwable) {
            false
        }
        if (isSessionActive) {
            flushPendingEvents()
            sendEvent(name, params)
        } else {
            queueEvent(name, params)
        }
    }
}
