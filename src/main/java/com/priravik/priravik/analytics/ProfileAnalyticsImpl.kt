/*
 * Logs profile clicks at once, but records field edits only as flags and reports them after a
 * successful registration response. Each change callback ignores its arguments and sets a flag;
 * onRegistrationSuccess then logs one event per set flag and clears them all, so an edit is
 * reported once per successful save. A failed response leaves the flags set, so they carry over to
 * the next successful save.
 */
package com.priravik.priravik.analytics

import com.priravik.priravik.analytics2.EventLogger
import com.priravik.priravik.struct.SuccessMessageResponse

class ProfileAnalyticsImpl(private val analytics: EventLogger) : ProfileAnalytics {

    /**
     * Set by the change callbacks and cleared only after a successful save.
     */
    private var fnChanged = false
    private var icChanged = false
    private var birthdayChanged = false
    private var mailChanged = false
    private var sexChanged = false

    override fun onRegistrationSuccess(response: SuccessMessageResponse) {
        // Several edits to one field before saving still yield one event, e.g. three mail changes
        // log "sMail" once.
        if (response.success) {
            if (fnChanged) analytics.logEvent("sFN")
            if (icChanged) analytics.logEvent("sIC")
            if (birthdayChanged) analytics.logEvent("sBirthday")
            if (mailChanged) analytics.logEvent("sMail")
            if (sexChanged) analytics.logEvent("sSex")

            sexChanged = false
            mailChanged = false
            birthdayChanged = false
            icChanged = false
            fnChanged = false
        }
    }

    override fun onConfirmPhoneClick() {
        analytics.logEvent("bConfPhone")
    }

    override fun onPrivacyOkClick() {
        analytics.logEvent("bOkPrivate")
    }

    override fun onSexClick() {
        analytics.logEvent("bSex")
    }

    override fun onIcChanged(value: String?) {
        icChanged = true
    }

    override fun onConfirmOkPhoneClick() {
        analytics.logEvent("bConfOkPhone")
    }

    override fun onBirthdayClick() {
        analytics.logEvent("bBirthday")
    }

    override fun onMailClick() {
        analytics.logEvent("bMail")
    }

    override fun onMailChanged(value: String?) {
        mailChanged = true
    }

    override fun onIcClick() {
        analytics.logEvent("bIC")
    }

    override fun onSexChanged(value: String?) {
        sexChanged = true
    }

    override fun onFnClick() {
        analytics.logEvent("bFN")
    }

    override fun onFnChanged(fn: String?, name: String?, lName: String?) {
        fnChanged = true
    }
}
