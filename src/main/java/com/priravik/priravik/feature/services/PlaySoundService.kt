/*
 * Plays one SoundType through the shared SoundPlayer every 10 seconds, controlled by intents that
 * the companion's start and stop send with startService. onStartCommand reads the start and stop
 * flags and the sample, and any other request ends the service through stopPlayback. The tick
 * runnable, built once in onCreate, plays currentSample and reposts itself on the same handler.
 * Clearing currentSample and removing the callback together end that loop, and currentSample lives
 * in the companion, shared by every instance.
 */
package com.priravik.priravik.feature.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import com.priravik.priravik.util2.SoundPlayer
import com.priravik.priravik.util2.SoundPlayer.SoundType

/**
 * Service that plays the requested sound every 10 seconds until it is stopped.
 *
 * Usage: [PlaySoundServiceController.start] and [PlaySoundServiceController.stop].
 */
class PlaySoundService : Service() {

    private var handler: Handler? = null
    private var tickRunnable: Runnable? = null

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()

        // Handler bound to the current thread's looper
        handler = Handler()
        // The tick plays first and reschedules after, so the first sound comes 10000 ms after a
        // start request, not at once; a tick that finds currentSample null does not repost, which
        // ends the chain.
        tickRunnable = Runnable {
            if (currentSample != null) {
                SoundPlayer.getInstance(applicationContext)?.play(currentSample!!)
                if (tickRunnable != null) {
                    handler?.postDelayed(tickRunnable, 10000)
                }
            }
        }
    }

    /**
     * Clearing currentSample first means a tick already running plays nothing and does not repost.
     */
    override fun onDestroy() {
        currentSample = null
        if (tickRunnable != null) {
            handler?.removeCallbacks(tickRunnable)
        }
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            val isStartPlay = intent.getBooleanExtra("startPlay", false)
            val isStopPlay = intent.getBooleanExtra("stopPlay", false)
            val sample = intent.getSerializableExtra("extraSoundType") as? SoundType

            // Do not play sound while the local SoundPlayer plays the driver-wait sound
            val soundPlayer = SoundPlayer.getInstance(applicationContext)
            // This check runs before the flags are read, so while the driver-wait sound plays even
            // a start request stops the service.
            if (soundPlayer?.getCurrentType() == SoundType.DRIVER_WAIT) {
                stopPlayback()
                return START_NOT_STICKY
            }

            if (isStartPlay) {
                if (sample == null) {
                    stopPlayback()
                } else if (currentSample != sample) {
                    if (tickRunnable != null) {
                        handler?.removeCallbacks(tickRunnable)
                    }
                    currentSample = sample
                    if (tickRunnable != null) {
                        handler?.postDelayed(tickRunnable, 10000)
                    }
                }
            } else if (isStopPlay) {
                // request to stop
                if (tickRunnable != null) {
                    handler?.removeCallbacks(tickRunnable)
                }
                // Only the stop path also stops what the shared SoundPlayer is playing right now.
                SoundPlayer.getInstance(applicationContext)?.stop()
                stopPlayback()
            } else {
                // neither start nor stop requested
                stopPlayback()
            }
        } else {
            // no intent, nothing to play
            stopPlayback()
        }

        return START_NOT_STICKY
    }

    /**
     * Common end path: clears the sample, cancels the pending tick and asks the system to stop
     * this service, which leads to onDestroy.
     */
    private fun stopPlayback() {
        currentSample = null

        if (tickRunnable != null) {
            handler?.removeCallbacks(tickRunnable)
        }

        stopSelf()
    }

    companion object PlaySoundServiceController {

        /**
         * Kept in the companion, so the value outlives a single service instance. The service
         * itself clears it in stopPlayback and onDestroy.
         */
        private var currentSample: SoundType? = null

        /**
         * Both helpers swallow any Throwable from startService, so a refused start is invisible to
         * the caller.
         */
        fun start(context: Context, sample: SoundType) {
            val intent = Intent(context, PlaySoundService::class.java)
            intent.putExtra("startPlay", true)
            intent.putExtra("extraSoundType", sample)
            try {
                context.startService(intent)
            } catch (e: Throwable) {
                // ignore
            }
        }

        fun stop(context: Context) {
            val intent = Intent(context, PlaySoundService::class.java)
            intent.putExtra("stopPlay", true)
            try {
                context.startService(intent)
            } catch (e: Throwable) {
                // ignore
            }
        }
    }
}
