/*
 * Registered as the activity-result callback for the in-app payment page launch; it reads the
 * result code and nothing more.
 */
package com.priravik.priravik.feature.payments.account.replenish

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

internal object ActivityResultConsumer : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        result.resultCode
    }
}
