package com.priravik.priravik.base

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.priravik.priravik.auth.AuthView
import com.priravik.priravik.util.unboxInt
import com.priravik.priravik.feature.trip.TripActivity
import com.priravik.priravik.struct.DialogButton
import com.priravik.priravik.struct.PushMessage

abstract class BaseActivity : AppCompatActivity(), ContextHolder, AuthView {

    // Drops the shown push message and removes it from local storage.
    private suspend fun removeProcessedPushMessage(message: PushMessage) {
        // Skips all cleanup once the screen is inactive, so the stored message stays.
        if (isActive) {
            val messageId = message.uuid
            currentPushMessage = null
            // A message without a uuid is only cleared from memory, never from storage.
            if (messageId != null) {
                newLocalDataSource.removeCountryInfosById(listOf(messageId))
            }
        }
    }

    protected open fun setViewListeners() {
    }

    private inner class TripOpenClickListener(val target: Activity, val message: PushMessage): View.OnClickListener {
        override fun onClick(v: View?) {
            // Does nothing when already on a TripActivity; runCatching swallows any launch
            // failure.
            if (target !is TripActivity) {
                runCatching {
                    val intent = Intent(target, TripActivity::class.java)
                    intent.putExtra("ride_id", message.getOrderIdLong())
                    startActivity(intent)
                }
            }
        }
    }

    private inner class DialogButtonClickListener(val button: DialogButton): View.OnClickListener {
        override fun onClick(v: View?) {
            // Order matters: the button is handled with the current message before it is removed,
            // then the next one is shown.
            handlePushButtonFor(button.type.unboxInt(), currentPushMessage)
            removePushMessageFor()
            showPushMessages()
        }
    }
}
