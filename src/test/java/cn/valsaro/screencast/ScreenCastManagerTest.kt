package cn.valsaro.screencast

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import cn.valsaro.capture.CaptureService
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import obvevio.ble.RecordingBleSender
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenCastManagerTest {

    private fun config(channel: String) = ScreenCastConfig(
        null, channel, null, null, "mjpeg", null, 10, null, null, null, null, null, null,
        64, 48, null, 64, 48
    ).apply { forceUseConfigSize = true }

    private val inflater = object : ScreenCastLayoutInflater {
        override fun inflate(context: Context, viewInfo: ViewInfo) = View(context)
    }

    @OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
    @Test
    fun castSessionSendsTheCapturedViewToTheVehicleOverBle() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(CaptureService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, CaptureService::class.java), service.onBind(Intent())
        )
        val activityController = Robolectric.buildActivity(AppCompatActivity::class.java)
        activityController.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = activityController.setup().get()
        val link = RecordingBleSender()

        val request = ScreenCastManager.newRequest(config("0"), bleSender = link, bleMtu = 180, layoutInflater = inflater)
        val view = View(activity).apply { setBackgroundColor(Color.BLUE) }
        val created = GlobalScope.async(Dispatchers.Unconfined) {
            request.createScreenCast(activity, screenCapture = false, captureView = view)
        }
        shadowOf(Looper.getMainLooper()).idle()
        val capture = created.getCompleted()!!
        capture.start()
        val end = System.currentTimeMillis() + 20_000
        while (link.rtp.none { it[1].toInt() and 0x80 != 0 } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        capture.stop()

        // the first frame is a JPEG split into RTP packets of at most 180 payload bytes
        assertTrue(link.rtp.size >= 2)
        val first = link.rtp[0]
        assertEquals(200, first.size)
        assertEquals(listOf(0xFF, 0xD8), first.copyOfRange(20, 22).map { it.toInt() and 0xFF })
    }

    @OptIn(DelicateCoroutinesApi::class)
    @Test
    fun screenCaptureRequestOutlivesActivityRecreation() {
        val activityController = Robolectric.buildActivity(AppCompatActivity::class.java)
        activityController.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = activityController.setup().get()
        val request = ScreenCastManager.newRequest(config("0"), bleSender = RecordingBleSender(), bleMtu = 180, layoutInflater = inflater)
        GlobalScope.async(Dispatchers.Unconfined) {
            request.createScreenCast(activity, screenCapture = true, captureView = View(activity))
        }
        shadowOf(Looper.getMainLooper()).idle()

        // the permission prompt is open when the screen turns
        activityController.recreate()
        assertNotNull(activityController.get().supportFragmentManager.findFragmentByTag("mpeg2"))
    }

    @Test(expected = IllegalArgumentException::class)
    fun wifiChannelNeedsAWifiSender() {
        ScreenCastManager.newRequest(config("1"), bleSender = RecordingBleSender(), bleMtu = 180, layoutInflater = inflater)
    }
}
