// Stand-in for Google Pay (gms wallet, not served by any registry): the payment sheet it would open is not
// there, so resolveTask shows nothing and no result comes back to the activity.
package com.google.android.gms.wallet

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task

object AutoResolveHelper {
    const val RESULT_ERROR = 1

    @JvmStatic
    fun <T> resolveTask(task: Task<T>, activity: Activity, requestCode: Int) {
    }

    @JvmStatic
    fun getStatusFromIntent(data: Intent?): Status? =
        data?.getParcelableExtra("com.google.android.gms.common.api.AutoResolveHelper.status")
}
