/*
 * Runs a one-shot job that rebuilds a PushMessage from JSON in the job extras and broadcasts it to
 * ScheduledNotificationReceiver. All work is synchronous, so the job is finished inside onStartJob
 * and never rescheduled.
 */
package com.priravik.priravik.feature.services

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent
import android.os.Parcelable
import com.google.gson.Gson
import com.priravik.priravik.feature.receivers.ScheduledNotificationReceiver
import com.priravik.priravik.struct.PushMessage

class ScheduledNotificationService : JobService() {

    override fun onStartJob(params: JobParameters?): Boolean {
        val extraPushMessageJson = params?.extras?.getString(ScheduledNotificationServiceCompanion.EXTRA_PUSH_MESSAGE_JSON)

        val scheduledMessageIntent = Intent(this, ScheduledNotificationReceiver::class.java)
        // A missing or malformed JSON string does not throw out of the job; the broadcast is still
        // sent, with a null extra in place of the message.
        val pushMessage = runCatching { Gson().fromJson(extraPushMessageJson, PushMessage::class.java) }
        scheduledMessageIntent.putExtra("extraPushMessage", pushMessage.getOrNull() as Parcelable?)
        applicationContext.sendBroadcast(scheduledMessageIntent)

        jobFinished(params, false) // no reschedule
        return false // Return false means we are done with job
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        return false // do not reschedule
    }

    companion object ScheduledNotificationServiceCompanion {
        private const val EXTRA_PUSH_MESSAGE_JSON = "extraPushMessageJson"
    }
}
