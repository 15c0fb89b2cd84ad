package cn.valsaro.device.detail

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.DeviceTestEnv
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.sub.DynamicDeviceInfoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A device's sub page: it opens for a device of the list and leads on to the device's info page. */
@RunWith(RobolectricTestRunner::class)
class SubDetailActivityTest {

    @Before
    fun setUp() {
        DeviceTestEnv.start()
    }

    @After
    fun tearDown() = DeviceTestEnv.stop()

    private fun open(intent: Intent) = Robolectric.buildActivity(SubDetailActivity::class.java, intent).apply {
        get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
    }.setup().get()

    @Test
    fun theSubPageOfADeviceLeadsToItsInfoPage() {
        DeviceTestEnv.vehicle("SN-A", 11, "Scooter A")
        DeviceManager.getAuthDeviceList().blockingFirst()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).apply {
            get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        }.setup().get()

        SubDetailActivity.open(host, View(host), "SN-A")
        val sub = open(shadowOf(host).nextStartedActivity)
        assertFalse(sub.isFinishing)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)) // past the click debounce
        sub.findViewById<View>(R.id.btnDeviceInfo).performClick()
        val info = shadowOf(sub).nextStartedActivity
        assertEquals(DynamicDeviceInfoActivity::class.java.name, info.component!!.className)

        // a device that is not in the list has no sub page
        assertTrue(open(Intent(host, SubDetailActivity::class.java).putExtra(SubDetailActivity.EXTRA_DEVICE_TAG, "SN-X")).isFinishing)
    }
}
