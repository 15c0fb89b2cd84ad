package cn.valsaro.device.track

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.device.R
import cn.valsaro.device.track.v6.PlayTrackActivityOld
import cn.valsaro.library.map.NBMap
import cn.valsaro.tools.manager.SPManager
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** Playing a ride track: the track screen shows the ride's title, date and record; older records open the old player. */
@RunWith(RobolectricTestRunner::class)
class PlayTrackActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        BaseApplication.appContext = app
        SPManager.init(app)
        ARouter.init(app)
        TestProviders.registerAccount(uid = "10086", isLogin = true)
        UnitManager.init(app, SPManager.getUnitPreference())
    }

    private val twoPoints = listOf(
        MotorTrackDetail.TrailPoint().apply { latitude = "31.20"; longitude = "121.40"; speed = 36f },
        MotorTrackDetail.TrailPoint().apply { latitude = "31.21"; longitude = "121.41"; speed = 18f }
    )

    private fun ride(version: String, trail: List<MotorTrackDetail.TrailPoint> = twoPoints) = Intent(app, PlayTrackActivity::class.java)
        .putExtra(PlayTrackActivity.KEY_TRACK_VERSION, version)
        .putExtra(PlayTrackActivity.KEY_DATA, MotorTrackDetail().apply {
            pageTitle = "Morning ride"
            cyclingDate = "2026-12-01"
            recordTitle = "Save the ride"
            detailData = MotorTrackDetail.DetailData().apply {
                duration = 1800
                mileages = 12.5f
                trailList = trail
            }
        })

    @Test
    fun aRideOpensWithItsTitleAndRecord() {
        val controller = Robolectric.buildActivity(PlayTrackActivity::class.java, ride("v7"))
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.setup().get()
        val title = activity.findViewById<View>(R.id.titleLayout).findViewById<TextView>(R.id.tvTitle)
        assertEquals("Morning ride\n2026-12-01", title.text.toString())
        assertEquals("Save the ride", activity.findViewById<TextView>(R.id.btnSave).text.toString())
    }

    @Test
    fun playingARideMovesItsProgressAlongTheWay() {
        val trail = (0 until 10).map { i ->
            MotorTrackDetail.TrailPoint().apply { latitude = "31.2$i"; longitude = "121.4$i"; speed = 20f + i }
        }
        // the manifest's map client draws the track, which enables the play button
        NBMap.context = app
        val controller = Robolectric.buildActivity(PlayTrackActivity::class.java, ride("v7", trail))
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.setup().get()
        val mainLooper = shadowOf(Looper.getMainLooper())
        mainLooper.idle()

        // frames come only as the clock is moved, frame by frame, so the playback can be caught half way
        ShadowChoreographer.setPaused(true)
        try {
            // 12.5 km plays in 50 s; half of it goes by
            activity.findViewById<View>(R.id.ivPlay).performClick()
            repeat(25_000 / 16) { mainLooper.idleFor(Duration.ofMillis(16)) }
        } finally {
            ShadowChoreographer.setPaused(false)
        }

        val progress = activity.findViewById<ProgressBar>(R.id.progressBar).progress
        assertTrue("progress half way through playback: $progress", progress in 30..70)
    }

    @Test
    fun anOlderRecordOpensTheOldPlayer() {
        val activity = Robolectric.buildActivity(PlayTrackActivity::class.java, ride("v6")).create().get()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PlayTrackActivityOld::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
