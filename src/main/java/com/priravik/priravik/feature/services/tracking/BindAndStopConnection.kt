/*
 * Binds to TrackingService only to call startForegroundCompat, then unbinds.
 */
package com.priravik.priravik.feature.services.tracking

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder

class BindAndStopConnection(private val context: Context) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, service: IBinder) {
        (service as? TrackingService.LocalBinder)?.getService()?.startForegroundCompat()
        // Unbinds even if the binder was not a LocalBinder, so no binding is left open.
        context.unbindService(this)
    }

    override fun onServiceDisconnected(name: ComponentName?) {}

}
