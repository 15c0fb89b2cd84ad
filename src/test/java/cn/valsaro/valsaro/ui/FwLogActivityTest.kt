package cn.valsaro.valsaro.ui

import android.content.Intent
import android.widget.TextView
import cn.valsaro.valsaro.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FwLogActivityTest {

    @Test
    fun showsTheLogFromTheIntentAndTheConfirmButtonCloses() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FwLogActivity::class.java)
            .putExtra("extra_log", "v1.2: faster charging")
        val activity = Robolectric.buildActivity(FwLogActivity::class.java, intent).setup().get()

        assertEquals("v1.2: faster charging", activity.findViewById<TextView>(R.id.tvLog).text.toString())
        activity.findViewById<android.view.View>(R.id.btnSure).performClick()
        assertTrue(activity.isFinishing)
    }
}
