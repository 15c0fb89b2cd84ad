package cn.valsaro.device.kart

import android.app.Activity
import cn.valsaro.tools.manager.SPManager
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** The kart reports its speed-limit pedal: each change of the installed state shows its guide once. */
@RunWith(RobolectricTestRunner::class)
class LimitPedalTest {

    @After
    fun reset() = ShadowDialog.reset()

    @Test
    fun pedalStateChangeShowsItsGuideOnce() {
        SPManager.init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // first report "not installed" matches the stored default: no guide
        LimitPedalManager.dispatchInstallState(activity, false, false, "KART-1")
        assertNull(ShadowDialog.getLatestDialog())

        LimitPedalManager.dispatchInstallState(activity, true, false, "KART-1")
        val install = ShadowDialog.getLatestDialog()
        assertNotNull(install)
        // the same state again shows nothing new
        LimitPedalManager.dispatchInstallState(activity, true, false, "KART-1")
        assertSame(install, ShadowDialog.getLatestDialog())

        LimitPedalManager.dispatchInstallState(activity, false, false, "KART-1")
        assertNotSame(install, ShadowDialog.getLatestDialog())
    }
}
