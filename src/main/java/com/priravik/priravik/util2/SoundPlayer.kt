/*
 * Plays short notification sounds from raw resources through one MediaPlayer held by a singleton.
 * playWithVibration builds a new player only when none exists or the old one is idle, requests
 * transient audio focus and starts the chosen resource, optionally vibrating. Completion, errors
 * and stop each release the player, null the field and abandon focus. The public methods are
 * synchronized on the instance.
 */
package com.priravik.priravik.util2

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Vibrator
import com.priravik.base.R
import com.priravik.priravik.config.AppConfig

class SoundPlayer private constructor(private val context: Context?) {

    @Volatile
    private var player: MediaPlayer? = null

    @Volatile
    private var currentType: SoundType? = null

    /**
     * Listeners release whichever player the field holds, or the reporting player when the field
     * is already null, then abandon focus. Returning true from the error listener keeps the
     * completion listener from also firing.
     */
    private fun initPlayer(context: Context) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        player = MediaPlayer().apply {
            setOnErrorListener { it, _, _ ->
                if (player != null) {
                    player?.release()
                    player = null
                } else {
                    it.release()
                }
                audioManager?.abandonAudioFocus(null)
                return@setOnErrorListener true
            }
            setOnCompletionListener {
                if (player != null) {
                    player?.release()
                    player = null
                } else {
                    it.release()
                }
                audioManager?.abandonAudioFocus(null)
            }
            setAudioStreamType(AudioManager.STREAM_NOTIFICATION)
        }
    }

    /**
     * Returns fallback when there is no player or when isPlaying throws, as MediaPlayer does in
     * its released or error states.
     */
    private fun isPlaying(fallback: Boolean): Boolean {
        return if (player != null) try {
            player?.isPlaying ?: fallback
        } catch (ignore: Throwable) {
            fallback
        } else fallback
    }

    /**
     * Errors are ignored, but player is still cleared, so a later play starts fresh.
     */
    @Synchronized
    fun stop() {
        if (player != null) {
            try {
                if (isPlaying(false)) player?.stop()
                player?.release()
                val audioManager = context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                audioManager?.abandonAudioFocus(null)
            } catch (ignore: Throwable) {
            }
            player = null
        }
    }

    @Synchronized
    fun getCurrentType(): SoundType? {
        // Gives null once playback ends, because completion nulls player. For example, after a
        // STATUS_CHANGE sound finishes, this returns null rather than STATUS_CHANGE.
        return if (player != null && isPlaying(false)) currentType else null
    }

    @Synchronized
    fun play(soundType: SoundType) {
        playWithVibration(soundType, false)
    }

    @Synchronized
    fun playWithVibration(soundType: SoundType?, vibrate: Boolean) {
        if (context == null) return
        try {
            // A sound that is already playing is not interrupted. Calling play(MESSAGE) during
            // STATUS_CHANGE leaves STATUS_CHANGE playing and currentType unchanged. An idle
            // leftover player is released and replaced.
            val init = if (player == null) true
            else if (!isPlaying(false)) {
                player?.release()
                player = null
                true
            } else false
            if (init) {
                initPlayer(context)
                val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                audioManager?.requestAudioFocus(
                    null,
                    AudioManager.STREAM_NOTIFICATION,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK
                )
                player?.setDataSource(
                    context,
                    Uri.parse("android.resource://" + context.packageName + "/" + resolveResourceId(soundType))
                )
                player?.prepare()
                player?.start()
                currentType = soundType
            }
        } catch (e: Exception) {
            // Any setup failure drops the partial player and gives back focus, leaving the
            // singleton ready for the next call.
            e.printStackTrace()
            player?.release()
            player = null
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            audioManager?.abandonAudioFocus(null)
        }
        // Vibration does not depend on whether playback started, so it happens even when setup
        // failed or a sound was already playing. It is skipped while isDoNotDisturbEnabled is
        // true.
        if (vibrate && !context.isDoNotDisturbEnabled) {
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            vibrator?.vibrate(500)
        }
    }

    companion object {

        private var instance: SoundPlayer? = null

        @Synchronized
        fun getInstance(context: Context?): SoundPlayer? {
            // Only the first call's context is kept and later contexts are ignored. A null first
            // context makes every play call return at once.
            if (instance == null) setInstance(SoundPlayer(context))
            return instance
        }

        private fun setInstance(player: SoundPlayer) {
            instance = player
        }

        fun getSoundUri(context: Context, soundType: SoundType): Uri {
            return Uri.parse("android.resource://" + context.packageName + "/" + resolveResourceId(soundType))
        }

        private fun resolveResourceId(soundType: SoundType?): Int {
            // A marker substring in versionName selects a second set of raw resources. A null
            // soundType falls to the else branch of either set.
            val isBrandedBuild = AppConfig.buildConfiguration
                .versionName.let { it.isNotEmpty() && it.contains("maxim") }
            return if (isBrandedBuild) when (soundType) {
                SoundType.STATUS_CHANGE -> R.raw.status_change_new
                SoundType.DRIVER_MESSAGE -> R.raw.driver_message_new
                SoundType.DRIVER_WAIT -> R.raw.driver_wait
                SoundType.MESSAGE -> R.raw.message_new
                SoundType.NEED_EXTEND_WAITING -> R.raw.order_notification_new
                SoundType.NEW_OFFER -> R.raw.driver_message_clone
                else -> R.raw.message_new
            } else when (soundType) {
                SoundType.STATUS_CHANGE -> R.raw.status_change
                SoundType.DRIVER_MESSAGE -> R.raw.driver_wait_clone
                SoundType.DRIVER_WAIT -> R.raw.driver_wait_clone
                SoundType.MESSAGE -> R.raw.message_clone
                SoundType.NEED_EXTEND_WAITING -> R.raw.driver_message_clone
                else -> R.raw.message_clone
            }
        }
    }

    enum class SoundType {
        DRIVER_MESSAGE, DRIVER_WAIT, MESSAGE, STATUS_CHANGE, NEED_EXTEND_WAITING, NEW_OFFER
    }

}
