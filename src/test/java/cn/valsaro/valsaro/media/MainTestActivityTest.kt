package cn.valsaro.valsaro.media

import android.view.View
import cn.valsaro.device.motor.media.MediaCastChecker
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.valsaro.R
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainTestActivityTest {

    @Test
    fun settingsButtonSkipsTheSettingsScreenWhenNotificationAccessIsGranted() {
        // done by the application at start; Robolectric's media session service answers, so access counts as granted
        SPManager.init(RuntimeEnvironment.getApplication())
        MediaCastChecker.getInstance().init(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(MainTestActivity::class.java).setup().get()

        activity.findViewById<View>(R.id.settings).performClick()

        assertNull(shadowOf(activity).nextStartedActivity)
        assertNotNull(ShadowToast.getLatestToast())
    }
}
