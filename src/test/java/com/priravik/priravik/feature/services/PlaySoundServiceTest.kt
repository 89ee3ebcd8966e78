/*
 * Drives PlaySoundService on Robolectric's paused main looper and moves fake time forward in whole
 * seconds. It reads SoundPlayer's current type to see whether a sound is playing at each moment. A
 * shadow media entry gives the message sound a length, so each play ends on its own.
 */
package com.priravik.priravik.feature.services

import android.os.Looper
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.config.BuildConfiguration
import com.priravik.priravik.util2.SoundPlayer
import com.priravik.priravik.util2.SoundPlayer.SoundType
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** F08: a started sound alert plays every ten seconds until it is stopped. */
@RunWith(RobolectricTestRunner::class)
class PlaySoundServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val player get() = SoundPlayer.getInstance(app)!!

    /**
     * Runs for each test instance, before the service or player is touched.
     */
    init {
        // as the application sets it when it starts
        AppConfig.buildConfiguration = BuildConfiguration(app)
    }

    private fun seconds(s: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s))

    @Test
    fun playsEveryTenSecondsUntilStopped() {
        // Without this entry ShadowMediaPlayer cannot prepare the sound's URI. The length of 2000
        // ms makes a play that starts at 10 s end by 12 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, SoundPlayer.getSoundUri(app, SoundType.MESSAGE)),
            ShadowMediaPlayer.MediaInfo(2000, 0))
        PlaySoundService.start(app, SoundType.MESSAGE)
        // start() only records a started intent, so the test builds the service from that intent
        // and runs its first start command itself.
        val service = Robolectric.buildService(PlaySoundService::class.java, shadowOf(app).nextStartedService).create()
            .startCommand(0, 1).get()

        // Timeline: silent at 9 s, playing at 10 s, finished by 13 s, playing again at 20 s.
        seconds(9)
        assertNull(player.getCurrentType())
        seconds(1)
        assertEquals(SoundType.MESSAGE, player.getCurrentType())
        seconds(3)
        assertNull(player.getCurrentType())
        seconds(7)
        assertEquals(SoundType.MESSAGE, player.getCurrentType())

        PlaySoundService.stop(app)
        // The stop request reaches the service as a second start command (startId 2). Playback
        // must end at once and stay off through the next 30 s.
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 2)
        assertNull(player.getCurrentType())
        seconds(30)
        assertNull(player.getCurrentType())
    }
}
