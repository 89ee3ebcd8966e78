/*
 * Turns login-flow actions into named events on the injected EventLogger, usually with the screen
 * name as a parameter, and starts or ends the Flurry session. It keeps no state beyond the logger,
 * so its methods can be called in any order. The two Flurry methods act only when
 * AppUtils.isFlurryEnabled() is true and swallow any Throwable, so a Flurry failure does not reach
 * the caller.
 */
package com.priravik.priravik.analytics

import android.content.Context
import android.content.pm.PackageManager
import com.flurry.android.FlurryAgent
import com.priravik.priravik.analytics2.EventLogger
import com.priravik.priravik.analytics2.MapParams
import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.util2.AppUtils

class AnalyticsEvents(private val analytics: EventLogger) : LoginScreenEvents {

    override fun trackOperator(screen: String) {
        analytics.logEventWithParam("bOperator", "p", screen)
    }

    /**
     * Only the first permission and the first grant result are read. An empty permissions array
     * gives type "?", and an empty or non-granted result array gives button "no"; for example, one
     * permission with PERMISSION_DENIED logs button "no".
     */
    override fun trackPermission(permissions: Array<out String>, grantResults: IntArray, screen: String) {
        analytics.logEventWithParams(
            "bPermission", MapParams.withParams(mutableMapOf(),
                Pair("type", if (!permissions.isEmpty()) permissions[0] else "?"),
                Pair("button", if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) "yes" else "no"),
                Pair("name", screen)
            )
        )
    }

    override fun trackPay(screen: String) {
        analytics.logEventWithParam("bPay", "screen", screen)
    }

    /**
     * Reports the first tariff of the status as idTariff, so tariffs [7, 9] give "7". A null
     * status or a null or empty tariff list leaves idTariff null. trackTemplate logs the same
     * bTariff event with the same keys, so the two sources cannot be told apart by event name.
     */
    override fun trackStatus(status: Status?, screen: String) {
        var id: String? = null
        if (status != null) {
            val tariffId = status.tariffs?.firstOrNull()
            if (tariffId != null)
                id = tariffId.toString()
        }

        analytics.logEventWithParams(
            "bTariff",
            MapParams.withParams(mutableMapOf(), Pair("screen", screen), Pair("idTariff", id))
        )
    }

    /**
     * Pairs with endFlurrySession; both check the same enable flag, so a session is only ended if
     * one could have been started.
     */
    override fun startFlurrySession(context: Context) {
        try {
            if (AppUtils.isFlurryEnabled()) {
                FlurryAgent.onStartSession(context)
            }
        } catch (t: Throwable) {
            // analytics errors are ignored
        }

    }

    override fun trackNetRestored(screen: String) {
        analytics.logEventWithParam("sNetRestored", "p", screen)
    }

    /**
     * Uses the same id and message_type keys as trackUniversalDialogue but under the b-prefixed
     * event name. postponeCount is sent as text under the key type, so 2 becomes "2" and null
     * stays null.
     */
    override fun trackUniversalDialogueButton(messageId: String?, state: String?, postponeCount: Int?) {
        analytics.logEventWithParams(
            "bUniversalDialogue", MapParams.withParams(mutableMapOf(),
                Pair("id", messageId),
                Pair("message_type", state),
                Pair("type", postponeCount?.toString())
            )
        )
    }

    override fun trackRetryNet(screen: String) {
        analytics.logEventWithParam("bRetryNet", "p", screen)
    }

    override fun trackNoNetTap(screen: String) {
        analytics.logEventWithParam("wNoNetTap", "p", screen)
    }

    override fun trackChatCome() {
        analytics.logEvent("sChatCome")
    }

    override fun trackNoNet(screen: String) {
        analytics.logEventWithParam("wNoNet", "p", screen)
    }

    override fun trackUniversalDialogue(messageId: String?, state: String?) {
        analytics.logEventWithParams(
            "wUniversalDialogue", MapParams.withParams(mutableMapOf(),
                Pair("id", messageId),
                Pair("message_type", state)
            )
        )
    }

    override fun trackNoNetClose(screen: String) {
        analytics.logEventWithParam("wNoNetClose", "p", screen)

    }

    /**
     * Derives idTariff the same way as trackStatus, but from the template's tariff list.
     */
    override fun trackTemplate(template: Template?, screen: String) {
        var id: String? = null
        if (template != null) {
            val tariffId = template.tariffs?.firstOrNull()
            if (tariffId != null)
                id = tariffId.toString()
        }

        analytics.logEventWithParams(
            "bTariff",
            MapParams.withParams(mutableMapOf(), Pair("screen", screen), Pair("idTariff", id))
        )
    }

    override fun trackTime(screen: String) {
        analytics.logEventWithParam("bTime", "screen", screen)
    }

    override fun endFlurrySession(context: Context) {
        try {
            if (AppUtils.isFlurryEnabled()) {
                FlurryAgent.onEndSession(context)
            }
        } catch (t: Throwable) {
            // analytics errors are ignored
        }
    }

}
