package cn.valsaro.device.motor.navi

import androidx.lifecycle.lifecycleScope
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.DeviceTestEnv
import cn.valsaro.device.MyDeviceListActivity
import cn.valsaro.device.motor.NaviSpManager
import cn.valsaro.device.motor.viewHolder.setSupportCruise
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.md5
import cn.valsaro.library.nbbluetooth.toBytes
import com.valsaro.blelibrary.ShadowRustBridge
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Cruise mode: the dashboard's screen-cast config is read, the cast prepared, and the dashboard set to cruise. */
@RunWith(RobolectricTestRunner::class)
class CruiseModeTest {

    private val mac = "AA:BB:CC:DD:EE:36"
    private val sn = "C1SN0000000001"

    @After
    fun tearDown() = DeviceTestEnv.disconnect(336)

    @Test
    fun cruiseModeStartsOnTheDashboard() {
        val device = DeviceTestEnv.connect(336, mac, "C1-0001", sn,
            """{"supports_devices":[{"name":"C1","hardware_id":33,"server_id":336,"encrypt":2,
                "modules":[{"name":"ecu","s_id":32,"r_id":32},{"name":"tft","s_id":34,"r_id":34}],"names_filter":["C1-"]}]}""",
            mapOf("code/device_commands.nb" to """{"defaultConfigs":{"timeout":500,"retry":1,"cmd_read":1,"cmd_readACK":4,
                "cmd_write":2,"cmd_writeACK":5,"cmd_writeNR":3},"commands":[
                {"name":"setNaviStart","module":"ecu","ops":"write","s_index":96,"s_cmd":0,"r_cmd":0},
                {"name":"rNaviStart","module":"ecu","ops":"read","s_index":96,"s_data":"2","s_cmd":0,"r_cmd":0}]}"""))
        // the dashboard hands its screen-cast config (Bluetooth channel) by file read: length, content, md5
        val config = """{"channel":"0","codecType":"0","version":"1.0"}""".toByteArray()
        ShadowRustBridge.vehicle(mac)!!.modules.apply {
            put(0x82, ShadowRustBridge.Module { _, _ -> config.size.toBytes() })
            put(0x83, ShadowRustBridge.Module { _, _ -> config })
            put(0x84, ShadowRustBridge.Module { _, _ -> config.md5() })
        }
        DeviceManager.enterDeviceDetail(device)
        val host = Robolectric.buildActivity(MyDeviceListActivity::class.java).setup().get()
        // the navigation card learned earlier that this vehicle has cruise mode
        host.setSupportCruise(sn, true)

        var started: Boolean? = null
        host.lifecycleScope.launch { started = CruiseModeActivity.open(host) }
        DeviceTestEnv.waitFor { started != null }
        // the map cast (type 1, the default) can't host cruise mode: the user is sent to the settings
        assertEquals(false, started)
        NaviSpManager.setScreenCastType(2)
        started = null
        host.lifecycleScope.launch { started = CruiseModeActivity.open(host) }
        DeviceTestEnv.waitFor { started != null }

        assertEquals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), true, started)
        assertEquals(CruiseModeActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
        var mode: NbFrame? = null
        device.sendCommand("rNaviStart") { mode = it }
        DeviceTestEnv.waitFor { mode != null }
        assertEquals(ScreenCastType.Cruise.value, mode!!.data!![0].toInt())
    }
}
