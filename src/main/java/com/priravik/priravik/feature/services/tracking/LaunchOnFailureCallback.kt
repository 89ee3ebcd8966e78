/*
 * Reruns processStartIntent for the stored intent in a coroutine of the service on the Main
 * dispatcher.
 */
package com.priravik.priravik.feature.services.tracking

import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LaunchOnFailureCallback(private val service: TrackingService,
                              private val intent: Intent
) : (Throwable?) -> Unit
{
    // Ignores t, so the rerun happens whether it is null or not.
    override fun invoke(t: Throwable?) {
        service.launch(Dispatchers.Main) { service.processStartIntent(intent) }
    }
}
