// Stand-in for the Metrix analytics SDK (not served by any registry): takes the install referrer
// and records nothing.
package ir.metrix.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class MetrixReferrerReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
    }
}
