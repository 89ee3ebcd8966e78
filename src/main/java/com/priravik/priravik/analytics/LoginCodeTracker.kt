/*
 * Logs events for the login code-entry step. Only trackCodeEntered depends on state: it compares
 * the entered length with the value stored by setLastCode.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.EventLogger
import com.priravik.priravik.struct.SendCodeType

class LoginCodeTracker(private val analytics: EventLogger) : LoginCodeEvents {
    /**
     * At -1 no length can match, so sCodeOk cannot fire before setLastCode is called.
     */
    private var lastCode = -1
    override fun setLastCode(code: Int) {
        lastCode = code
    }

    override fun trackUnable() {
        analytics.logEvent("bUnableLog")
    }

    override fun trackLoginReady(type: SendCodeType?) {
        analytics.logEventWithParam("sLoginReady", "method", type?.type?.value)
    }

    override fun trackLoginFailed(reason: String?) {
        analytics.logEventWithParam("sLoginFailed", "reason", reason)
    }

    override fun trackOperatorOk() {
        analytics.logEvent("bOkCallOperatorLogin")
    }

    override fun trackCodeEntered(code: String?, length: Int) {
        // Lengths 0 and 1 log cCode, and a length equal to lastCode logs sCodeOk; e.g. after
        // setLastCode(4), the fourth character logs sCodeOk. The first branch wins, so if lastCode
        // is 0 or 1, only cCode is logged.
        when (length) {
            0, 1 -> analytics.logEvent("cCode")
            lastCode -> analytics.logEvent("sCodeOk")
        }
    }

    override fun trackLoginStatus(status: String?) {
        analytics.logEventWithParam("tCodeLogin", "status", status)
    }

    override fun trackReCode(type: SendCodeType?) {
        analytics.logEventWithParam("sReCode", "method", type?.type?.value)
    }

    override fun trackUnableNo() {
        analytics.logEvent("bUnableLogNo")
    }

}
