/*
 * Turns the Play Services Wearable Task callbacks into suspend calls that each resume once with a
 * three-way answer. true means the condition holds, false means the task failed or found nothing,
 * and null means the Wearable API threw before a listener could be attached. hasWearable checks
 * for any connected node, and hasWearableApp checks for nodes that advertise the app's capability.
 */
package com.priravik.priravik.util2

import android.content.Context
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.wearable.CapabilityClient
import com.google.android.gms.wearable.CapabilityInfo
import com.google.android.gms.wearable.Node
import com.google.android.gms.wearable.Wearable
import com.priravik.base.R
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend fun hasWearable(context: Context): Boolean? {
    return suspendCoroutine {
        try {
            val nodeClient = Wearable.getNodeClient(context)
            nodeClient.connectedNodes.addOnCompleteListener(object: OnCompleteListener<List<Node>> {
                override fun onComplete(task: Task<List<Node>>) {
                    if(task.isSuccessful) {
                        // Success with a null or empty node list still gives false.
                        it.resume(task.result != null && task.result!!.isNotEmpty())
                    } else {
                        it.resume(false)
                    }
                }
            })
        } catch (t: Throwable) {
            // Only synchronous failures reach this point. Failures inside the task come back
            // through the listener as false.
            it.resume(null)
        }
    }
}

suspend fun hasWearableApp(context: Context): Boolean? {
    return suspendCoroutine {
        try {
            val capabilityClient = Wearable.getCapabilityClient(context)
            // The capability name comes from resources. FILTER_REACHABLE limits the answer to
            // nodes that can currently be reached.
            capabilityClient.getCapability(context.getString(R.string.wear_capability_name), CapabilityClient.FILTER_REACHABLE).addOnCompleteListener(object: OnCompleteListener<CapabilityInfo> {
                override fun onComplete(task: Task<CapabilityInfo>) {
                    if(task.isSuccessful) {
                        // Like hasWearable, a missing CapabilityInfo or an empty node set gives
                        // false.
                        it.resume(task.result?.nodes != null && task.result?.nodes!!.isNotEmpty())
                    } else {
                        it.resume(false)
                    }
                }
            })
        } catch (t: Throwable) {
            it.resume(null)
        }
    }
}
