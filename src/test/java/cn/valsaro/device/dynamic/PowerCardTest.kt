package cn.valsaro.device.dynamic

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.DeviceTestEnv
import cn.valsaro.device.dynamic.detail.createDeviceDetailPage
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.widget.ChangeAccView
import com.opensource.svgaplayer.SVGAImageView
import com.valsaro.blelibrary.ShadowRustBridge
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/** The power card of a connected e-bike's page: a fling plays the unlock movie, then powers the vehicle on. */
@RunWith(RobolectricTestRunner::class)
class PowerCardTest {

    private fun <T> find(view: View, type: Class<T>): T? = if (type.isInstance(view)) type.cast(view) else
        (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type) } }

    /** Runs the main looper (its clock too) until [done] holds, at most [millis] of the clock. */
    private fun play(millis: Long = 10_000, done: () -> Boolean) {
        repeat((millis / 50).toInt()) {
            if (done()) return
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        }
    }

    @Test
    fun aFlingOnThePowerCardSendsThePowerCommandToTheVehicle() {
        val device = DeviceTestEnv.connect(339, "AA:BB:CC:DD:EE:39", "P1-0001", "P1SN0000000001",
            """{"supports_devices":[{"name":"P1","hardware_id":33,"server_id":339,"model":"assisted_ebike","encrypt":2,
                "modules":[{"name":"ecu","s_id":32,"r_id":32}],"names_filter":["P1-"]}]}""",
            mapOf("code/device_ui_detail.nb" to """{"view":{"type":"column","subviews":[{"type":"change_acc.image_switch","title":"t_power"}]}}"""))
        // the vehicle's identifier, as the server's vehicle data gives it
        (device as MotorDevice).identifier = "0A0B0C0D"
        // the vehicle's ECU takes the power command (cmd 0x64; index 78: on, 70: off)
        val received = CopyOnWriteArrayList<Pair<Int, ByteArray>>()
        DeviceTestEnv.vehicle!!.modules[0x64] = ShadowRustBridge.Module { index, data -> received += index to data; null }
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).apply {
            get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        }
        try {
            DeviceManager.enterDeviceDetail(device)
            val host = controller.setup().get()
            val page = createDeviceDetailPage(DeviceManager.getCurrentDeviceBean()!!)
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
            var card: ChangeAccView? = null
            play { find(page.requireView(), ChangeAccView::class.java).also { card = it } != null }
            // the card shows the vehicle's state (powered off) before the user acts
            play(3_000) { false }
            val movie = find(card!!, SVGAImageView::class.java)!!

            // a fling to the right on the card
            val start = SystemClock.uptimeMillis()
            listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 80f, MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_UP to 220f)
                .forEachIndexed { i, (action, x) ->
                    movie.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10L, action, x, 10f, 0))
                }
            // the unlock movie plays to its end, then the command goes out
            play { received.isNotEmpty() }
            val command = received.firstOrNull()
            assertEquals(78, command?.first)
            assertEquals(listOf(0x0A, 0x0B, 0x0C, 0x0D), command!!.second.map { it.toInt() })
        } finally {
            controller.destroy()
            DeviceTestEnv.disconnect(339)
        }
    }
}
