package cn.valsaro.moment.video

import android.app.Activity
import cn.valsaro.moment.MomentBackend
import cn.valsaro.moment.R
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class VideoPlayTest {

    @Before
    fun setUp() = MomentBackend.start()

    @After
    fun tearDown() = MomentBackend.stop()

    @Test
    fun theVideoPageLoadsTheVideoAtItsPositionAndReportsItOnClose() {
        val feed = Robolectric.buildActivity(Activity::class.java).setup().get()
        var reported: Pair<Long, Boolean>? = null
        VideoPlayActivity.openVideoPlayActivity(feed, "https://cdn.example/ride.mp4", curPos = 1500) { pos, playing -> reported = pos to playing }
        val activity = Robolectric.buildActivity(VideoPlayActivity::class.java, shadowOf(feed).nextStartedActivity).setup().get()

        val playerView = activity.findViewById<PlayerView>(R.id.player_view)
        val player = playerView.player!!
        assertEquals("https://cdn.example/ride.mp4", player.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertEquals(1500L, player.currentPosition)
        // a tap on the picture starts it
        playerView.performClick()
        assertTrue(player.isPlaying)

        activity.finish()
        ShadowLooper.idleMainLooper()
        assertEquals(1500L to true, reported)
    }

    @Test
    fun aPauseWithoutStopKeepsThePlayer() {
        val feed = Robolectric.buildActivity(Activity::class.java).setup().get()
        VideoPlayActivity.openVideoPlayActivity(feed, "https://cdn.example/ride.mp4", curPos = 1500)
        val page = Robolectric.buildActivity(VideoPlayActivity::class.java, shadowOf(feed).nextStartedActivity).setup()
        val playerView = page.get().findViewById<PlayerView>(R.id.player_view)
        val player = playerView.player

        // a dialog over the page pauses it without stopping it
        page.pause().resume()
        assertSame(player, playerView.player)
    }

    @Test
    fun theCloseIsReportedAfterThePageWasInTheBackground() {
        val feed = Robolectric.buildActivity(Activity::class.java).setup().get()
        var reported: Pair<Long, Boolean>? = null
        VideoPlayActivity.openVideoPlayActivity(feed, "https://cdn.example/ride.mp4", curPos = 1500) { pos, playing -> reported = pos to playing }
        val page = Robolectric.buildActivity(VideoPlayActivity::class.java, shadowOf(feed).nextStartedActivity).setup()

        page.pause().stop().restart().start().resume()
        page.get().finish()
        ShadowLooper.idleMainLooper()
        assertEquals(1500L to false, reported)
    }
}
