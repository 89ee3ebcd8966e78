package com.priravik.priravik.feature.voip

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The service that holds an in-app call while it lasts; VoIpInteractorImpl starts it. So far it
 * only makes itself known: getInstance() and get() answer the running service, null when none runs.
 */
class VoIpCallService : Service() {

    override fun onCreate() {
        super.onCreate()
        running = this
    }

    override fun onDestroy() {
        running = null
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        private var running: VoIpCallService? = null

        @JvmStatic
        fun getInstance(): VoIpCallService? = running

        @JvmStatic
        fun get(): VoIpCallService? = running
    }
}
