package cn.valsaro.valsaro.mainshell

import android.content.Intent
import android.net.Uri
import cn.valsaro.commonlibs.app.AppManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShortLinkJumpActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // an activity an earlier test left in the stack would be brought to the front instead
        AppManager.finishAllActivity()
    }

    @Test
    fun aShortLinkBringsTheAppToItsLauncherScreen() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example.test/s/abc"))
        val activity = Robolectric.buildActivity(ShortLinkJumpActivity::class.java, link).setup().get()

        val started = shadowOf(app).nextStartedActivity
        assertEquals("cn.valsaro.valsaro.mainshell.SplashActivity", started.component?.className)
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutALinkItOnlyCloses() {
        val activity = Robolectric.buildActivity(ShortLinkJumpActivity::class.java, Intent()).setup().get()

        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(activity.isFinishing)
    }
}
