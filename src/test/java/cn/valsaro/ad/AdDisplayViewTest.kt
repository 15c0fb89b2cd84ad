package cn.valsaro.ad

import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import cn.valsaro.ad.widget.AdDisplayView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AdDisplayViewTest {

    @Test
    fun adCountsDownAndSkipEndsIt() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val ad = AdDisplayView(activity)
        activity.setContentView(ad)
        var closed = false
        var finished = false
        ad.setAdCloseListener {
            closed = true
            it.stopCountdown()
        }
        ad.setCountDownVisible(true)
        ad.startCountdown(3) { finished = true }
        ShadowLooper.idleMainLooper()

        val skip = ad.findViewById<TextView>(R.id.tv_skip)
        assertEquals(View.VISIBLE, skip.visibility)
        assertTrue(skip.text.toString(), skip.text.endsWith(" 3"))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(skip.text.toString(), skip.text.endsWith(" 2"))

        // Skip: the close listener runs and the countdown never completes.
        skip.performClick()
        assertTrue(closed)
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertFalse(finished)
    }
}
