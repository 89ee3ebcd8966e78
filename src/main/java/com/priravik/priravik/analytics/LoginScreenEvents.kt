/*
 * Declares the screen-wide analytics hooks; no implementation of them appears here. Most methods
 * take a screen name parameter, and the two Flurry session methods take an Android Context.
 */
package com.priravik.priravik.analytics

import android.content.Context
import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.status.Status

/**
 * Screen-wide events: permissions, payment, connection loss, universal dialogues and the Flurry
 * session.
 */
interface LoginScreenEvents {
    fun trackOperator(screen: String)
    fun trackPermission(permissions: Array<out String>, grantResults: IntArray, screen: String)
    fun trackPay(screen: String)
    fun trackStatus(status: Status?, screen: String)
    fun startFlurrySession(context: Context)
    fun trackNetRestored(screen: String)
    /**
     * All three parameters are nullable, so a button press can be reported with an unknown id,
     * state or postpone count.
     */
    fun trackUniversalDialogueButton(messageId: String?, state: String?, postponeCount: Int?)
    fun trackRetryNet(screen: String)
    fun trackNoNetTap(screen: String)
    fun trackChatCome()
    fun trackNoNet(screen: String)
    fun trackUniversalDialogue(messageId: String?, state: String?)
    fun trackNoNetClose(screen: String)
    fun trackTemplate(template: Template?, screen: String)
    fun trackTime(screen: String)
    fun endFlurrySession(context: Context)
}
