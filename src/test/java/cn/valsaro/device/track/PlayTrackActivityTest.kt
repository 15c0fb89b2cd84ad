package cn.valsaro.device.track

import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.device.R
import cn.valsaro.device.track.v6.PlayTrackActivityOld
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

    private fun ride(version: String) = Intent(app, PlayTrackActivity::class.java)
        .putExtra(PlayTrackActivity.KEY_TRACK_VERSION, version)
        .putExtra(PlayTrackActivity.KEY_DATA, MotorTrackDetail().apply {
            pageTitle = "Morning ride"
            cyclingDate = "2026-12-01"
            recordTitle = "Save the ride"
            detailData = MotorTrackDetail.DetailData().apply {
                duration = 1800
                mileages = 12.5f
                trailList = listOf(
                    MotorTrackDetail.TrailPoint().apply { latitude = "31.20"; longitude = "121.40"; speed = 36f },
                    MotorTrackDetail.TrailPoint().apply { latitude = "31.21"; longitude = "121.41"; speed = 18f }
                )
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
    fun anOlderRecordOpensTheOldPlayer() {
        val activity = Robolectric.buildActivity(PlayTrackActivity::class.java, ride("v6")).create().get()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PlayTrackActivityOld::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
